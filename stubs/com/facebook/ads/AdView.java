// Stand-in for the Facebook Audience Network SDK (not served here): no network; an ad loads at once and plays out at once.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

// A banner is an empty view.
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
