// Stand-in for com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener (StartApp SDK).
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * The StartAppAd stub never calls adClicked.
 */
public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
