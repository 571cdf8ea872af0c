// Stand-in for the Unity Ads 3.x SDK (not served here): no network; a placement is ready once loaded and plays out at once.
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
