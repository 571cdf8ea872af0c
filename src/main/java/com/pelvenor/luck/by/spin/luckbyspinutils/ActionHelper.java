/*
 * Shows the StartApp interstitial that AdHelper keeps in its shared field, then hands control back
 * through ActionListener, so the caller's next step runs whether an ad appeared or not.
 */
package com.pelvenor.luck.by.spin.luckbyspinutils;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class ActionHelper {
    // Shows the interstitial that AdHelper.loadInterstitial loaded and calls the listener back once it
    // closes, or at once when none is ready.
    public static void showInterstitial(final ActionListener listener) {
        StartAppAd interstitial = AdHelper.interstitial;
        if (interstitial == null || !interstitial.isReady()) {
            listener.onAdDismissed();
            return;
        }
        // The field is cleared before showing, so each loaded ad is shown at most once and a new
        // one needs AdHelper.loadInterstitial.
        AdHelper.interstitial = null;
        interstitial.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                listener.onAdDismissed();
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                listener.onAdDismissed();
            }
        });
    }
}
