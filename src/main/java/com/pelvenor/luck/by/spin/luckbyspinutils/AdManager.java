/*
 * Keeps a single StartApp rewarded ad in a static slot shared by all screens. preloadIncentivized
 * loads it and attaches a listener that marks it watched when the video completes.
 * showIncentivized shows whatever is in the slot and passes that mark to the callback when the ad
 * closes. preloadIncentivized must run first, since the slot starts null.
 */
package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

// The incentivized (rewarded) ad: preloaded once, shown on demand, reporting onDialogAction(true, 2)
// when it closes after being watched to the end.
public class AdManager {
    static IncentivizedAd incentivizedAd;

    public static class IncentivizedAd {
        StartAppAd ad;
        boolean watched;

        public boolean isAdReadyToDisplay() {
            return ad.isReady();
        }
    }

    public static IncentivizedAd getIncentivizedAd() {
        // Null until the first preloadIncentivized call.
        return incentivizedAd;
    }

    public static void preloadIncentivized(Activity activity, DialogCallback callback) {
        final IncentivizedAd incentivized = new IncentivizedAd();
        incentivized.ad = AdLoader.loadRewardedVideoAd(activity);
        incentivized.ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                incentivized.watched = true;
            }
        });
        incentivizedAd = incentivized;
    }

    public static void showIncentivized(Activity activity, final DialogCallback callback) {
        final IncentivizedAd incentivized = incentivizedAd;
        incentivized.ad.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                // Closing the ad before the video completes leaves watched false, so the callback
                // gets false with code 2.
                callback.onDialogAction(incentivized.watched, 2);
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                callback.onDialogAction(false, 2);
            }
        });
    }
}
