// Stand-in for the Facebook Audience Network SDK (not served here): no network; an ad loads at once and plays out at once.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(List<String> devices) {
        testDevices.addAll(devices);
    }
}
