// Stand-in for the Unity Ads 3.x SDK (not served here): no network; a placement is ready once loaded and plays out at once.
package com.unity3d.services.core.log;

import android.util.Log;

public class DeviceLog {
    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
