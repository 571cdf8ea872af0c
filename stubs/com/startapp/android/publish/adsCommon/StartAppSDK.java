// Stand-in for com.startapp.android.publish.adsCommon.StartAppSDK (StartApp SDK init): remembers that it ran.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }
}
