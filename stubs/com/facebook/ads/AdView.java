// Stand-in for com.facebook.ads.AdView (Meta Audience Network SDK banner): an empty view, no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    final String placementId;
    final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    // As tall as the real 50dp banner, however much room its container leaves.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
