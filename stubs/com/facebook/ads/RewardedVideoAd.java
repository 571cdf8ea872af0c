// Stand-in for com.facebook.ads.RewardedVideoAd (Meta Audience Network SDK), no network: loadAd reports
// onAdLoaded at once; show() plays out at once as watched to the end: onLoggingImpression,
// onRewardedVideoCompleted, onRewardedVideoClosed. Callbacks are posted to the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    final String placementId;
    final Handler handler = new Handler(Looper.getMainLooper());
    RewardedVideoAdListener listener;
    boolean loaded;
    boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener adListener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public class RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdListener adListener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(adListener);
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.adListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (listener != null) listener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Only destroy sets this here. In the Audience Network SDK, a loaded ad also becomes
     * invalidated once it expires.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        final RewardedVideoAdListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                l.onLoggingImpression(RewardedVideoAd.this);
                l.onRewardedVideoCompleted();
                l.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
