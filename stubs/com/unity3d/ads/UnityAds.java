// Stand-in for com.unity3d.ads.UnityAds (Unity Ads 3.x), no network: a loaded placement is ready at once
// (onUnityAdsReady), and show plays it out at once as watched to the end: onUnityAdsStart, then
// onUnityAdsFinish(placement, finishState), to every listener; finishState is COMPLETED unless a test sets
// it (package-private) to a skipped or failed play. Callbacks are posted to the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    static final Handler handler = new Handler(Looper.getMainLooper());
    static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    static final Set<String> readyPlacements = new HashSet<>();
    static boolean initialized;
    static boolean debugMode;
    static FinishState finishState = FinishState.COMPLETED;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void load(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placementId);
                for (IUnityAdsListener l : copyListeners()) l.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return initialized && readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IUnityAdsListener l : copyListeners())
                        l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener l : copyListeners()) l.onUnityAdsStart(placementId);
                for (IUnityAdsListener l : copyListeners()) l.onUnityAdsFinish(placementId, finishState);
            }
        });
    }

    static List<IUnityAdsListener> copyListeners() {
        return new ArrayList<>(listeners);
    }
}
