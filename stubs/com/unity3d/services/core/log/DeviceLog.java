// Stand-in for com.unity3d.services.core.log.DeviceLog (Unity Ads 3.x logging): writes to logcat.
package com.unity3d.services.core.log;

import android.util.Log;

public class DeviceLog {
    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
