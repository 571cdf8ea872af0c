// Stand-in for com.startapp.android.publish.adsCommon.VideoListener (StartApp SDK): video-watched callback.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
