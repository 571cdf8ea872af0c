// Stand-in for the StartApp SDK (not served here): no network; an ad loads at once and plays out at once.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
