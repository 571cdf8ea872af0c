/*
 * Tests the Login, Referral and CountryCode screens with Robolectric against the test host's
 * server. Google sign-in is faked by popping the intent Login starts on its sign-in tap. The test
 * then feeds back an account, or a cancelled status when no id is given. It follows the next
 * started activity to see where each user is routed. Country choice goes through a helper that
 * reads countries.json and calls the spinner's selection listener directly. The sign-up tests
 * check both the prefs the screens store and the user records on the server.
 */
package com.pelvenor.luck.by.spin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.PelveNorContactUsActivity;
import com.pelvenor.luck.by.spin.PelveNorCountryCodeActivity;
import com.pelvenor.luck.by.spin.PelveNorLoginActivity;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.PelveNorReferralActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-6: Google sign-in on Login, Login's help, referral sign-up, country code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Built when the test instance is constructed, so it is ready before setUp runs.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.signApp();
        // Called before each test with its return value unused.
        TestHost.server();
    }

    // Taps the sign-in image and hands the activity the result the sign-in service would (no account: refused).
    private PelveNorLoginActivity signIn(String googleId, String name) {
        PelveNorLoginActivity login = Robolectric.buildActivity(PelveNorLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_fb).performClick();
        // The request must be popped from the shadow so that receiveResult below can match the
        // result to it.
        Intent request = shadowOf(login).getNextStartedActivity();
        Intent result = new Intent();
        if (googleId == null) {
            // A cancelled status with no account stands for a refused sign-in.
            result.putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED));
        } else {
            result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(googleId, "id-token-" + googleId,
                    name.replace(' ', '.').toLowerCase() + "@example.com", name, null, null, null, 0L, "obf-" + googleId, new HashSet<>()));
        }
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
        return login;
    }

    private static Intent next(Activity activity) {
        // Fails the test, rather than returning null, if nothing starts before TestHost.await
        // gives up.
        assertTrue(TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void submit(Activity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        // Runs the work the click posted to the main looper before the caller checks toasts or
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Selects the country with this code in a spinner filled from countries.json.
    private void select(Spinner spinner, String code) throws Exception {
        // Read fresh from the app's assets, so list positions match the spinner's adapter as long
        // as it is filled from the same file.
        JSONArray countries = new JSONArray(new String(ctx.getAssets().open("countries.json").readAllBytes(), "UTF-8"));
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getString("code").equals(code)) {
                // The listener is called directly for every matching index, without setSelection;
                // a code not in the file selects nothing.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
    }

    @Test
    public void googleSignInRoutesKnownAndNewUsersAndShowsRefusals() throws Exception {
        JsonObject known = TestHost.signIn(ctx, "Hana Ito", "IN");
        // Clears the stored session so Login treats the known user as signed out.
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, "");
        AppUtils.saveBoolean(ctx, PrefKeys.IS_LOGIN, false);
        // The known user's gl_token is passed as the Google id, so the server finds the existing
        // record and Login goes straight to Main with login type "2".
        assertEquals(PelveNorMainActivity.class.getName(), next(signIn(known.get("gl_token").getAsString(), "Hana Ito")).getComponent().getClassName());
        assertTrue(AppUtils.getPrefBoolean(ctx, PrefKeys.IS_LOGIN, false));
        assertEquals("2", AppUtils.getPrefString(ctx, PrefKeys.LOGIN_TYPE));
        assertEquals(known.get("id").getAsString(), new JSONObject(AppUtils.getPrefString(ctx, PrefKeys.USER_DATA)).getJSONObject("data").getString("id"));

        // An id the server does not know routes to Referral, carrying the account's email and
        // Google id as extras.
        Intent referral = next(signIn("g-ivan", "Ivan Roy"));
        assertEquals(PelveNorReferralActivity.class.getName(), referral.getComponent().getClassName());
        assertEquals("ivan.roy@example.com", referral.getStringExtra(PrefKeys.EMAIL));
        assertEquals("g-ivan", referral.getStringExtra(PrefKeys.GOOGLE_ID));

        signIn(null, null);
        // Checked without waiting because the cancelled result is handled without a server call.
        assertTrue(TestHost.dialogText().contains("Something went wrong!"));

        known.addProperty("is_active", "0");
        signIn(known.get("gl_token").getAsString(), "Hana Ito");
        // A blocked account is refused only after the server replies, hence the wait.
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Your account is blocked")));
    }

    @Test
    public void loginHelpCopiesTheProblemAndOpensPrivacyAndContact() {
        PelveNorLoginActivity login = Robolectric.buildActivity(PelveNorLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_problem_help).performClick();
        // The help tap shows a toast and puts the problem text on the clipboard; the privacy and
        // contact taps each start an activity that is popped and checked.
        assertEquals("Problem Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(ctx.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("Lucky By Spin Login problem is"));
        login.findViewById(R.id.tv_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        login.findViewById(R.id.tv_more_help).performClick();
        assertEquals(PelveNorContactUsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referralSignUpCreatesTheUser() throws Exception {
        // The inviter must exist on the server before its code can be entered on the referral
        // form.
        String inviterCode = TestHost.signIn(ctx, "Jai Sen", "IN").get("code").getAsString();
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, "");
        AppUtils.saveBoolean(ctx, PrefKeys.IS_LOGIN, false);
        PelveNorReferralActivity referral = Robolectric.buildActivity(PelveNorReferralActivity.class, next(signIn("g-kim", "Kim Lee"))).setup().get();
        EditText email = referral.findViewById(R.id.et_email);
        assertEquals("kim.lee@example.com", email.getText().toString());
        Spinner spinner = referral.findViewById(R.id.spn_country);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        submit(referral);
        // An empty mobile is refused by a toast before any country check.
        assertEquals("Please enter valid mobile", ShadowToast.getTextOfLatestToast());
        ((EditText) referral.findViewById(R.id.et_mobile)).setText("9876543210");
        // The "shiv" entry counts as no country: with a valid mobile, submitting it shows the
        // country dialog instead.
        select(spinner, "shiv");
        submit(referral);
        assertTrue(TestHost.dialogText().contains("Please select your country"));

        select(spinner, "IN");
        ((EditText) referral.findViewById(R.id.et_referral)).setText(inviterCode);
        submit(referral);
        assertEquals(PelveNorMainActivity.class.getName(), next(referral).getComponent().getClassName());
        JsonObject user = TestHost.server().userByGoogleId("g-kim");
        assertEquals("IN", user.get("country_code").getAsString());
        // endsWith allows the stored mobile to carry a prefix before the ten digits typed.
        assertTrue(user.get("mobile").getAsString().endsWith("9876543210"));
        assertEquals(inviterCode, user.get("referred_by").getAsString());
        assertEquals("2", AppUtils.getPrefString(ctx, PrefKeys.LOGIN_TYPE));
        assertTrue(AppUtils.getPrefBoolean(ctx, PrefKeys.IS_LOGIN, false));
    }

    @Test
    public void countryCodeForAMissingCodeIsPickedAndSent() throws Exception {
        // An empty country code on sign-in, then removed from the stored user data, makes the
        // CountryCode screen show its spinner.
        JsonObject user = TestHost.signIn(ctx, "Lia Moss", "");
        JSONObject stored = new JSONObject(AppUtils.getPrefString(ctx, PrefKeys.USER_DATA));
        stored.getJSONObject("data").remove("country_code");
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, stored.toString());
        PelveNorCountryCodeActivity screen = Robolectric.buildActivity(PelveNorCountryCodeActivity.class).setup().get();
        Spinner spinner = screen.findViewById(R.id.spn_country);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // More than 240 entries shows the spinner holds the full country list.
        assertTrue(spinner.getAdapter().getCount() > 240);

        select(spinner, "shiv");
        submit(screen);
        assertTrue(TestHost.dialogText().contains("Please select your country"));
        select(spinner, "DE");
        submit(screen);
        assertEquals(PelveNorMainActivity.class.getName(), next(screen).getComponent().getClassName());
        // Read back from the object TestHost.signIn returned, which the assertion expects to carry
        // the server's update.
        assertEquals("DE", user.get("country_code").getAsString());
        assertEquals("2", AppUtils.getPrefString(ctx, PrefKeys.LOGIN_TYPE));
    }
}
