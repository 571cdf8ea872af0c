// Stand-in for com.startapp.android.publish.adsCommon.StartAppAd (StartApp SDK), no network: loadAd makes
// the ad ready at once; showAd plays it out at once as watched to the end: adDisplayed, the video
// listener's onVideoCompleted for a video ad, then adHidden. Callbacks are posted to the main thread.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        VIDEO,
        REWARDED_VIDEO
    }

    static boolean splashEnabled = true;
    static boolean autoInterstitialEnabled = true;

    final Handler handler = new Handler(Looper.getMainLooper());
    AdMode adMode;
    VideoListener videoListener;
    boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    public void loadAd(AdMode mode) {
        adMode = mode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!shown) {
                    listener.adNotDisplayed(StartAppAd.this);
                    return;
                }
                listener.adDisplayed(StartAppAd.this);
                if (videoListener != null) videoListener.onVideoCompleted();
                listener.adHidden(StartAppAd.this);
            }
        });
        return shown;
    }
}
