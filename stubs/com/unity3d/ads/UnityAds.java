// Stand-in for the Unity Ads 3.x SDK (not served here): no network; a placement is ready once loaded and plays out at once.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    static final String DEFAULT_PLACEMENT = "video";
    static final Handler handler = new Handler(Looper.getMainLooper());
    static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    static final Set<String> ready = new HashSet<>();
    static boolean initialized;
    static boolean debugMode;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        initialize(activity, gameId, testMode);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void load(final String placementId) {
        if (!initialized) {
            return;
        }
        ready.add(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : new LinkedHashSet<>(listeners)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    // Plays out at once, watched to the end.
    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IUnityAdsListener listener : new LinkedHashSet<>(listeners)) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : new LinkedHashSet<>(listeners)) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsListener listener : new LinkedHashSet<>(listeners)) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
