/*
 * Runs the splash activity under Robolectric against the test game server and checks where each
 * kind of stored session sends the launch. Each launch goes through splash(), which requires that
 * the installer check first started CheckAppActivity and then calls the private initViews by
 * reflection to continue as if the check had allowed. next() then waits for the splash's own
 * route. Tests set up the session with TestHost.signIn and change fields of the server config.
 * Each config change is put back in a finally block so later tests see the usual values.
 */
package com.pelvenor.luck.by.spin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.CheckAppActivity;
import com.pelvenor.luck.by.spin.PelveNorCountryCodeActivity;
import com.pelvenor.luck.by.spin.PelveNorLoginActivity;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.PelveNorSplashActivity;
import com.pelvenor.luck.by.spin.PelveNorWebviewActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import gameserver.GameServer;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Job 2 (the splash behind the installer check: session re-check and its routes) and job 27 (VPN exit dialog). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() {
        TestHost.signApp();
        server = TestHost.server();
    }

    // The launch: the installer check refuses here (CheckAppActivity); the splash goes on from its allow path.
    private PelveNorSplashActivity splash() throws Exception {
        PelveNorSplashActivity splash = Robolectric.buildActivity(PelveNorSplashActivity.class).setup().get();
        // getNextStartedActivity consumes this intent, so the later next() call sees only the
        // route the splash itself takes after initViews.
        assertEquals(CheckAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Method allow = PelveNorSplashActivity.class.getDeclaredMethod("initViews");
        allow.setAccessible(true);
        allow.invoke(splash);
        return splash;
    }

    private Intent next(PelveNorSplashActivity splash) {
        // The session check answers asynchronously, so this polls with peek, which leaves the
        // intent queued, and only then takes it with get.
        assertTrue(TestHost.await(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity();
    }

    private void config(String field, String value) {
        // Gson's addProperty replaces any existing value, so the same field can be set and later
        // restored.
        server.config().addProperty(field, value);
    }

    @Test
    public void sessionRoutesToLoginMainCountryCodeOrWebView() throws Exception {
        // No one is signed in yet, so the splash routes to login.
        assertEquals(PelveNorLoginActivity.class.getName(), next(splash()).getComponent().getClassName());

        TestHost.signIn(ctx, "Asha Rao", "IN");
        Intent main = next(splash());
        assertEquals(PelveNorMainActivity.class.getName(), main.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 1.
        assertEquals(1, main.getIntExtra("is_daily_spin_jp_show", -1));

        TestHost.signIn(ctx, "Ben Cole", "");
        PelveNorSplashActivity noCountry = splash();
        assertEquals(PelveNorCountryCodeActivity.class.getName(), next(noCountry).getComponent().getClassName());
        // a reply whose user-exists flag is not 1, with no country code, goes there too
        JSONObject reply = new JSONObject(AppUtils.getPrefString(ctx, PrefKeys.USER_DATA));
        reply.put("is_user_exist", 0);
        reply.getJSONObject("data").remove("country_code");
        noCountry.onDataReceived(reply, 1);
        assertEquals(PelveNorCountryCodeActivity.class.getName(), next(noCountry).getComponent().getClassName());

        TestHost.signIn(ctx, "Cara Lim", "SG");
        // With is_app_live at 0, the splash opens the web view. The intent is then used to build
        // that activity, which must load the config's new_app_link.
        config("is_app_live", "0");
        try {
            Intent web = next(splash());
            assertEquals(PelveNorWebviewActivity.class.getName(), web.getComponent().getClassName());
            WebView view = Robolectric.buildActivity(PelveNorWebviewActivity.class, web).setup().get().findViewById(R.id.webview);
            assertEquals(server.config().get("new_app_link").getAsString(), shadowOf(view).getLastLoadedUrl());
        } finally {
            config("is_app_live", "1");
        }
    }

    @Test
    public void oldVersionShowsTheUpdateDialog() throws Exception {
        TestHost.signIn(ctx, "Dev Shah", "IN");
        // With all three version fields at 8.0, the splash shows the update dialog. The finally
        // block puts 9.0 back.
        for (String field : new String[]{"version_code", "version_code_old", "key_new_update"}) {
            config(field, "8.0");
        }
        try {
            PelveNorSplashActivity splash = splash();
            assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Please update new version")));
            assertTrue(TestHost.clickDialog("Update"));
            assertEquals("market://details?id=" + ctx.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
            // IS_LOGIN is read with a default of true, so this passes only if the key was actually
            // written as false, not merely removed.
            assertFalse(AppUtils.getPrefBoolean(ctx, PrefKeys.IS_LOGIN, true));
            assertEquals("", AppUtils.getPrefString(ctx, PrefKeys.USER_DATA));
        } finally {
            for (String field : new String[]{"version_code", "version_code_old", "key_new_update"}) {
                config(field, "9.0");
            }
        }
    }

    @Test
    public void blockedOrExpiredSessionEndsTheSession() throws Exception {
        JsonObject blocked = TestHost.signIn(ctx, "Eli Ford", "IN");
        // signIn returns the server-side user record, so changing it after sign-in changes what
        // the next session check replies.
        blocked.addProperty("is_active", "0");
        PelveNorSplashActivity splash = splash();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Your account is not active")));
        // USER_DATA is already empty before Ok is pressed, so the session ends when the dialog
        // shows, not when it is dismissed. Pressing Ok then starts the splash again.
        assertEquals("", AppUtils.getPrefString(ctx, PrefKeys.USER_DATA));
        assertTrue(TestHost.clickDialog("Ok"));
        assertEquals(PelveNorSplashActivity.class.getName(), next(splash).getComponent().getClassName());

        JsonObject expired = TestHost.signIn(ctx, "Fay Wu", "IN");
        // A user_token that differs from the stored one counts as an expired session: the route
        // goes to login and IS_LOGIN is written false.
        expired.addProperty("user_token", "another-device");
        assertEquals(PelveNorLoginActivity.class.getName(), next(splash()).getComponent().getClassName());
        assertFalse(AppUtils.getPrefBoolean(ctx, PrefKeys.IS_LOGIN, true));
    }

    @Test
    public void unreachableServerShowsTheAlert() throws Exception {
        PelveNorSplashActivity splash = splash();
        // The request goes to a local port the client cannot reach. Its failure callback on the
        // splash must show the generic alert.
        new ApiClient(splash, splash).sendRequest(false, "http://127.0.0.1:9/", new RequestParams(), 1);
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Something went wrong!")));
    }

    @Test
    public void noNetworkShowsTheDialog() throws Exception {
        TestHost.signIn(ctx, "Gus Hale", "IN");
        // With no active network info, the dialog appears during setup itself, so no await is
        // needed. Cancel starts no activity.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PelveNorSplashActivity splash = splash();
        assertTrue(TestHost.dialogText().contains("Internet not available"));
        assertTrue(TestHost.clickDialog("Cancel"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void vpnShowsTheExitDialogInsteadOfTheLayout() {
        // The active network is given a VPN transport. The activity is built directly rather than
        // through splash(), because no launch onward is expected.
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        PelveNorSplashActivity splash = Robolectric.buildActivity(PelveNorSplashActivity.class).setup().get();
        assertTrue(TestHost.dialogText().contains(ctx.getString(R.string.msg_alert_root_vpn)));
        // The exit dialog replaces the layout, so the progress view is never inflated and no
        // activity is started. Pressing Exit finishes the activity.
        assertNull(splash.findViewById(R.id.pb_dialog));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(TestHost.clickDialog("Exit"));
        assertTrue(splash.isFinishing());
    }
}
