package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdLoader {
    public static StartAppAd loadVideoAd(Activity context) {
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
        return startAppAd;
    }
    public static StartAppAd loadRewardedVideoAd(Activity context) {
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        return startAppAd;
    }
}
