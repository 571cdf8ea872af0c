/*
 * Drives the main activity under Robolectric after a test sign-in. Each test builds the screen
 * with a starting intent that carries the daily jackpot value, clicks menu items or cards, and
 * reads back the intents the activity starts. TestHost signs the user in and also supplies the
 * fake server, whose config and stored user record the assertions compare against. The helpers
 * main, menu and next share one flow: trigger a click, let posted work run, then take the next
 * started intent. Taking the intent removes it from the queue, so each assertion sees only the
 * launch caused by its own click.
 */
package com.pelvenor.luck.by.spin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelvenor.luck.by.spin.PelveNorAlertActivity;
import com.pelvenor.luck.by.spin.PelveNorAppCheckInActivity;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreAppsActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreCoinActivity;
import com.pelvenor.luck.by.spin.PelveNorMyTeamActivity;
import com.pelvenor.luck.by.spin.PelveNorPrivacyPolicyActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorBlueDiamondActivity;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchListActivity;
import com.pelvenor.luck.by.spin.luckbyspinsupportinquirey.PelveNorUserHelpActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the main screen, started as sign-in starts it: its menu, the home cards and their switches. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application is used for sign-in, preference writes and building intents
     * alike.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every sign-in and server lookup below starts from a signed
        // app.
        TestHost.signApp();
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        TestHost.signIn(ctx, "Lena Park", "KR");
        // Jackpot extra 1 is the case where the daily jackpot card is visible, as the check two
        // lines down asserts.
        ActivityController<PelveNorMainActivity> controller = main(1);
        PelveNorMainActivity main = controller.get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Home", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_dailyjackpot).getVisibility());
        // With the default switches the spin chooser card is clickable; the second test shows it
        // losing its listener when its switch is off.
        assertTrue(main.findViewById(R.id.card_spin_choose).hasOnClickListeners());

        // Parallel arrays: entries[i] must open screens[i]. Each menu call takes its intent off
        // the queue, so no iteration can see an earlier launch.
        int[] entries = {R.id.menu_notification, R.id.menu_my_team, R.id.menu_more_coin, R.id.menu_help, R.id.menu_more_apps};
        Class<?>[] screens = {PelveNorAlertActivity.class, PelveNorMyTeamActivity.class, PelveNorMoreCoinActivity.class,
                PelveNorUserHelpActivity.class, PelveNorMoreAppsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), menu(main, entries[i]).getComponent().getClassName());
        }
        Intent privacy = menu(main, R.id.menu_privacy);
        assertEquals(PelveNorPrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy intent carries the link from the fake server's config under webpage and the
        // title under name; joining them lets one assertion check both extras.
        assertEquals(TestHost.server().config().get("privacy_policy_link").getAsString() + " Privacy Policy",
                privacy.getStringExtra("webpage") + " " + privacy.getStringExtra("name"));

        // contact us replaces home in the container; back returns to home
        assertNull(menu(main, R.id.menu_contact_us));
        assertEquals("Contact Us", toolbar.getTitle().toString());
        // The lookup searches inside the container for a view with the toolbar id and expects it
        // hidden, so only the activity's own toolbar shows the title.
        assertEquals(View.GONE, main.findViewById(R.id.main_container).findViewById(R.id.toolbar).getVisibility());
        main.getOnBackPressedDispatcher().onBackPressed();
        // Idling the main looper lets the queued back handling run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", toolbar.getTitle().toString());

        TestHost.signIn(ctx, "Ravi Kumar", "IN");
        // The activity is not rebuilt after the Indian sign-in, so whatever picks this entry's
        // target is read when the item is clicked. For a user outside India the same entry shows a
        // chooser dialog instead (see AddToLeaderboardTest.pick).
        assertEquals(PelveNorBlueDiamondActivity.class.getName(), menu(main, R.id.menu_add_leaderboard).getComponent().getClassName());

        // today's jackpot played: re-creating the screen (the same starting intent) keeps the card hidden
        PelveNorMainActivity.jackpotFlag = 0;
        // Because jackpotFlag is static, it outlives the recreated instance. The extra is still 1,
        // yet the result is GONE, so the flag decides over the extra.
        assertEquals(View.GONE, controller.recreate().get().findViewById(R.id.card_dailyjackpot).getVisibility());
    }

    @Test
    public void homeCardsFollowSwitchesAndOpenBehindTheAd() throws Exception {
        TestHost.signIn(ctx, "Omar Ali", "AE");
        // switches off: lucky spin, lucky number, box spin, treasure box
        JSONObject stored = new JSONObject(AppUtils.getPrefString(ctx, PrefKeys.USER_DATA));
        // dashboard_onoff holds name=value pairs separated by xxx. The stored record is edited
        // before main(0) builds the activity, so the screen reads the edited config when it
        // starts.
        stored.getJSONObject("config_data").put("dashboard_onoff", "luck=0xxxluckynumber=0xxxboxspin=0xxxluckyscratch=1xxxtreasurebox=0");
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, stored.toString());
        PelveNorMainActivity main = main(0).get();

        // Extra 0 hides the jackpot card regardless of the switches.
        assertEquals(View.GONE, main.findViewById(R.id.card_dailyjackpot).getVisibility());
        // Each switched-off feature's label reads Coming Soon instead of its normal text.
        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_5}) {
            assertEquals("Coming Soon", ((TextView) main.findViewById(id)).getText().toString());
        }
        // The disabled spin cards lose their click listeners entirely, so a tap does nothing
        // rather than showing a message.
        assertFalse(main.findViewById(R.id.card_spin).hasOnClickListeners() || main.findViewById(R.id.card_spin_choose).hasOnClickListeners());
        assertEquals(View.GONE, main.findViewById(R.id.btn_3).getVisibility());

        main.findViewById(R.id.card_daily_check_in).performClick();
        // next waits here because the launch comes after the ad, not during the click itself.
        assertEquals(PelveNorAppCheckInActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.card_earn_more).performClick();
        assertEquals(PelveNorMoreCoinActivity.class.getName(), next(main).getComponent().getClassName());

        // the scratch box card asks the server for the round's boxes (tag 3) and opens their list
        main.findViewById(R.id.card_scracth_box).performClick();
        // This launch also waits on the server reply for the boxes.
        Intent boxes = next(main);
        assertEquals(PelveNorScratchListActivity.class.getName(), boxes.getComponent().getClassName());
        assertEquals("0", boxes.getStringExtra("min_wait"));
        // box_data arrives as JSON text in a string extra, so it is parsed to count the boxes.
        assertEquals(9, new JSONArray(boxes.getStringExtra("box_data")).length());
        assertFalse(boxes.getStringExtra("user_box_id").isEmpty());

        // no network: the dialog instead of the card
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.card_scracth_win).performClick();
        assertTrue(TestHost.dialogText().contains("Internet Not Connected!"));
        // The dialog appears during the click; idling afterwards gives any delayed launch the
        // chance to run, so the null check below proves that no screen started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * setup runs create, start and resume. The controller is returned rather than the activity so
     * a test can call recreate on it.
     */
    private ActivityController<PelveNorMainActivity> main(int jackpot) {
        return Robolectric.buildActivity(PelveNorMainActivity.class,
                new Intent(ctx, PelveNorMainActivity.class).putExtra("is_daily_spin_jp_show", jackpot)).setup();
    }

    /**
     * Clicks the options item and drains the main looper so posted work runs. It then returns the
     * next started intent, or null when the item starts nothing.
     */
    private static Intent menu(PelveNorMainActivity main, int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A one-element array holds the intent because the lambda can only capture effectively final
     * locals; the assert fails the test if no launch arrives within TestHost.await.
     */
    static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        assertTrue(TestHost.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }
}
