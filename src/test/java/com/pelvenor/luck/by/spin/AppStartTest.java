package com.pelvenor.luck.by.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    // Job 1: the installer is not Google Play here, so the launcher ends on CheckAppActivity.
    @Test
    public void launcherEndsOnCheckAppWhoseButtonOpensTheStorePage() {
        TestHost.signApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelveNorApp);
        PelveNorSplashActivity splash = Robolectric.buildActivity(PelveNorSplashActivity.class).setup().get();
        // Runs whatever the splash posted to the main looper before its next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The check screen is built from the very intent the splash started, so any extras the
        // splash put on it reach it too.
        CheckAppActivity check = Robolectric.buildActivity(CheckAppActivity.class, next).setup().get();
        check.findViewById(R.id.btn_store).performClick();
        Intent store = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelvenor.luck.by.spin", store.getDataString());
    }
}
