/*
 * Callback for ActionHelper.showInterstitial, run when the ad is gone or was never shown.
 */
package com.pelvenor.luck.by.spin.luckbyspinutils;

public interface ActionListener {
    void onAdDismissed();
}
