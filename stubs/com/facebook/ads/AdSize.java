// Stand-in for the Facebook Audience Network SDK (not served here): no network; an ad loads at once and plays out at once.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
