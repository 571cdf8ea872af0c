package com.unity3d.ads;

/** Sets how the Unity Ads stand-in ends the next plays (tests only). */
public final class UnityPlays {
    private UnityPlays() {
    }

    public static void endAs(UnityAds.FinishState state) {
        UnityAds.finishState = state;
    }
}
