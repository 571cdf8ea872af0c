// Stand-in for com.facebook.ads.NativeBannerAd (Meta Audience Network SDK): loads at once, shows nothing, no network.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    final String placementId;
    boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
