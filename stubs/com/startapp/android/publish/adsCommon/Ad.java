// Stand-in for com.startapp.android.publish.adsCommon.Ad (StartApp SDK): the ad handed to display listeners.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
