// Stand-in for the StartApp SDK (not served here): no network; an ad loads at once and plays out at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        VIDEO, REWARDED_VIDEO
    }

    static boolean splashEnabled = true;
    static boolean autoInterstitialEnabled = true;
    final Handler handler = new Handler(Looper.getMainLooper());
    AdMode mode;
    VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    public void loadAd(AdMode adMode) {
        mode = adMode;
    }

    public boolean isReady() {
        return mode != null;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    // Plays out at once: displayed, the video watched to the end, then hidden.
    public boolean showAd(final AdDisplayListener listener) {
        if (mode == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
            return false;
        }
        mode = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
