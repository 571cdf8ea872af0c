// Stand-in for the Facebook Audience Network SDK (not served here): no network; an ad loads at once and plays out at once.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public void destroy() {
        loaded = false;
    }
}
