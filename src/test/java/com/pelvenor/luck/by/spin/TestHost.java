package com.pelvenor.luck.by.spin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for screen tests: the in-process game server, the app's signature, a signed-in user. */
public class TestHost {
    // The app's signing certificate here: a self-signed X.509 certificate (DER, hex) made once with keytool.
    static final String CERTIFICATE = "3082016030820106a003020102020900c8190833c7ba5444300a06082a8648ce3d04030230233121301f060355040313184c"
            + "75636b204279205370696e2074657374207369676e65723020170d3236313231383132343633395a180f3231323631313234"
            + "3132343633395a30233121301f060355040313184c75636b204279205370696e2074657374207369676e6572305930130607"
            + "2a8648ce3d020106082a8648ce3d03010703420004aaae65453bd975fd92f5541fd3153c74dbe3d634352f74f18a9d8ff798"
            + "49539a715a3bb4cd857b8fde5ee9e1580fd174e8db2dc70bc0351d5ec264ccf2143ca2a321301f301d0603551d0e04160414"
            + "98cff4bc2df0792864e968286ba94d3505f419c9300a06082a8648ce3d0403020348003045022035a8abc55710651765ef91"
            + "cf7e89755e6b0d9cf46b00c371ca7439507730ee75022100837d7177869bd625d61558b5f8ebd38ab894592209b30286cda3"
            + "a677c22e31cd";
    private static GameServer server;
    private static int accounts;

    /** The game server stand-in on the base_url port (8097), one per JVM; it expects the signature signApp gives. */
    public static synchronized GameServer server() {
        if (server == null) {
            try {
                // a server started under another Robolectric sandbox (another class loader) holds the port
                Object other = System.getProperties().get("gameserver.instance");
                if (other != null) {
                    other.getClass().getMethod("stop").invoke(other);
                }
                // another test run on this machine may hold the port for a while: wait up to 3 minutes
                for (long end = System.currentTimeMillis() + 180000; server == null; ) {
                    try {
                        server = new GameServer(8097, "1", CERTIFICATE);
                    } catch (BindException e) {
                        if (System.currentTimeMillis() > end) {
                            throw e;
                        }
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            server.start();
            System.getProperties().put("gameserver.instance", server);
        }
        return server;
    }

    /** Gives the app's PackageInfo its signing certificate (call in @Before). */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(CERTIFICATE)};
    }

    /**
     * Signs a new Google account up (referral sign-up, no referral code) and in (logIn) on the server. Returns
     * the server's user record.
     */
    public static JsonObject signIn(Context ctx, String name, String country) throws Exception {
        server();
        String googleId = "test-google-" + (++accounts);
        String email = name.replace(" ", ".").toLowerCase() + accounts + "@example.com";
        post(ctx, new PelveNorReferralActivity().getSecretKey(), "name", name, "email", email, "google_id", googleId,
                "mobile_code", "91", "mobile", "98765" + (10000 + accounts), "country_code", country, "referral_code", "");
        return logIn(ctx, server().userByGoogleId(googleId));
    }

    /** Signs the server's user in (login) and stores the reply as PelveNorLoginActivity does. Returns the user. */
    public static JsonObject logIn(Context ctx, JsonObject user) throws Exception {
        JSONObject login = post(ctx, new PelveNorLoginActivity().getRequestKey(), "name", GameServer.text(user, "name"),
                "email", GameServer.text(user, "username"), "google_id", GameServer.text(user, "gl_token"));
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, login.toString());
        AppUtils.saveString(ctx, PrefKeys.LOGIN_TYPE, "2");
        AppUtils.saveBoolean(ctx, PrefKeys.IS_LOGIN, true);
        return user;
    }

    // POSTs the fields to the key + "_new" endpoint and returns the reply decoded as ApiClient decodes it.
    private static JSONObject post(Context ctx, String key, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiHelper.buildUrl(key, ctx) + "_new").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject response = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        reply.put("hourly_scratch_min", 0);
        reply.put("is_daily_spin_jp_show", 0);
        ApiHelper apiHelper = new ApiHelper(ctx);
        for (Iterator<String> names = response.keys(); names.hasNext(); ) {
            String name = names.next();
            if (name.equals("data") || name.equals("config_data")) {
                reply.put(name, AppUtils.decodeJsonObject(response.getString(name), apiHelper));
            } else {
                reply.put(name, response.get(name));
            }
        }
        if (reply.getInt("status") != 1) {
            throw new IllegalStateException(reply.getString("msg"));
        }
        return reply;
    }

    /** Runs the main looper (server replies are posted to it from loopj's threads) until cond holds or 10 s pass. */
    public static boolean await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The visible texts of the latest dialog (AlertDialog, SweetAlertDialog, custom), one a line; "" if none. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text, null);
        }
        return text.toString();
    }

    /** Clicks the view of the latest dialog that shows this text (e.g. a button label); false if none does. */
    public static boolean clickDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : collect(dialog.getWindow().getDecorView(), new StringBuilder(), label);
        if (view == null) {
            return false;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View collect(View view, StringBuilder text, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String shown = ((TextView) view).getText().toString();
            if (shown.equalsIgnoreCase(label)) {
                return view;
            }
            text.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), text, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
