// Stand-in for com.facebook.ads.AudienceNetworkAds (Meta Audience Network SDK init): remembers that it ran.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
