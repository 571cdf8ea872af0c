// Stand-in for the StartApp SDK (not served here): no network; an ad loads at once and plays out at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String applicationId, boolean returnAds) {
        appId = applicationId;
    }
}
