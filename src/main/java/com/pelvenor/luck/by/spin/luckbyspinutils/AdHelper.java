/*
 * Creates the app's ads with unit ids from string resources: a Facebook banner added to a given
 * container, a native banner, a rewarded video that reports a full watch through DialogCallback,
 * and the StartApp interstitial kept in a static field for ActionHelper to show.
 */
package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.pelvenor.luck.by.spin.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdHelper {
    /**
     * Package-private and static so ActionHelper can take it; each load replaces the previous ad,
     * and it is null after a show until the next load.
     */
    static StartAppAd interstitial;

    public static void showBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, activity.getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Only starts loading; nothing here places the ad on screen, so the caller shows it from the
     * returned object.
     */
    public static NativeBannerAd loadNativeBannerInDialog(Activity activity, Dialog dialog) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.banner_fb));
        nativeBannerAd.loadAd();
        return nativeBannerAd;
    }

    // Loads the interstitial that ActionHelper.showInterstitial shows before the listener's action.
    public static void loadInterstitial(Activity activity, ActionListener listener) {
        interstitial = AdLoader.loadVideoAd(activity);
    }

    // A rewarded video that reports onDialogAction(true, 1) once it is closed after being watched to the end.
    public static RewardedVideoAd loadRewardedVideo(Activity activity, final DialogCallback callback) {
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, activity.getString(R.string.rewarded_video_fb));
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
            boolean watched = false;

            // A failed load is ignored, so the callback is never called.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                watched = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing before completion calls nothing at all, unlike AdManager, which reports
                // false; callers see only the success case with code 1.
                if (watched) {
                    callback.onDialogAction(true, 1);
                }
            }
        }).build());
        return rewardedVideoAd;
    }
}
