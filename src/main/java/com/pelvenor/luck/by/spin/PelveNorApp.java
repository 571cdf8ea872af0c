/*
 * Sets up app-wide services once per process. attachBaseContext installs MultiDex before onCreate
 * runs, so classes in secondary dex files can load. onCreate then calls f0.z, starts OneSignal,
 * initializes Meta Audience Network and registers test device IDs.
 */
package com.pelvenor.luck.by.spin;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

import d.g.a.f0;

import java.util.ArrayList;
import java.util.List;

public class PelveNorApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        f0.z(this, "YOUR_APP_KEY");
        OneSignal.startInit(this).init();

        //Meta ads
        AudienceNetworkAds.initialize(getApplicationContext());

        // Audience Network serves test ads instead of live ones to the devices whose IDs reach
        // AdSettings.addTestDevices. To add a device, add its ID here before the single
        // addTestDevices call.
        List<String> testDevices = new ArrayList<String>();
        testDevices.add("daf05c3f-845f-4b94-a4c2-57efc8cfccdf");
        testDevices.add("a2f3ad0d-6121-4303-bae9-abd6c507eb4b");
        testDevices.add("e32038ab-8655-43a6-9898-eec1331e797a");
        testDevices.add("910b347d-5730-458d-ab2b-cba494e50d87");
        testDevices.add("fe150f53-bcd0-4369-ad79-699a1bfa82c1");
        testDevices.add("a5952d74-8bb4-4761-82f5-4c48265c8095");
        testDevices.add("d0e9f93d-7a74-4956-aa0e-709c332895c6");
        testDevices.add("bf640e76-57ec-4435-bcc6-3c186d859c4e");
        testDevices.add("55eb4087-a53d-49ee-aa6a-338256a4f7ab");
        testDevices.add("f515102d-fdae-4c2b-8f58-3411c5d4d916");
        testDevices.add("8de9cdf4-3fd8-4699-8728-4446d7452e4f");
        testDevices.add("c2a7907b-0eee-4886-975e-f15717b40df9");
        testDevices.add("12f0559c-2e59-4ecc-9f6d-b9956fc0094c");
        testDevices.add("f79051b9-18d0-4b32-b2ee-a4e188839c7c");
        AdSettings.addTestDevices(testDevices);
    }
}
