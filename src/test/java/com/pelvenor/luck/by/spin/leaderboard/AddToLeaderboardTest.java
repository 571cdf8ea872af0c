/*
 * Exercises the leaderboard request screens against the fake server. An Indian user picks a blue
 * diamond package, submits a mobile number, then finds the request in the history and cancels it.
 * A user outside India goes through the menu's chooser dialog to request yellow diamonds by
 * e-mail. Assertions read the user record and request list that the server changes, so they check
 * both what the screens show and what the requests store. A third test gives the active network a
 * VPN transport and expects the packages screen to raise its exit dialog on start.
 */
package com.pelvenor.luck.by.spin.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorBlueDiamondActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorBlueDiamondDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorDiamondHistoryDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorDiamondHistoryListActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorYellowDiamondDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Job 19: add to leaderboard: blue diamond package request, its history and cancel; outside India, yellow diamond requests. */
@RunWith(RobolectricTestRunner.class)
public class AddToLeaderboardTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.signApp();
    }

    @Test
    public void blueRequestIsListedAndCancelled() throws Exception {
        // signIn returns the user's record held by the fake server; the balance assertions after
        // submit and cancel read this same object.
        JsonObject user = TestHost.signIn(ctx, "Meera Shah", "IN");
        user.addProperty("total_coin_balance", "5000");
        // The server record and the coin_count preference both hold 5000, so the screen's balance
        // agrees whichever one it reads.
        AppUtils.saveString(ctx, "coin_count", "5000");
        // This is the user's live request list on the server; its size and first entry are checked
        // after submit and after cancel.
        JsonArray requests = TestHost.server().list(user, "diamond_requests");

        // the packages, most diamonds first; a tap opens the details after the interstitial
        PelveNorBlueDiamondActivity packages = Robolectric.buildActivity(PelveNorBlueDiamondActivity.class).setup().get();
        assertEquals("5000", text(packages, R.id.tv_coins));
        RecyclerView grid = packages.findViewById(R.id.recycler_view);
        // Rows joins the visible texts of the first row: 500 is the package's diamonds (ct_final
        // below) and 4500 its price in coins.
        assertEquals("500 4500", Rows.of(grid).get(0));
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PelveNorBlueDiamondDetailsActivity details = Robolectric.buildActivity(PelveNorBlueDiamondDetailsActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        assertEquals("500", text(details, R.id.ct_final));

        // The first submit has an empty mobile field, so validation refuses it before any request
        // is sent.
        details.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.dialogText().contains("Please enter valid Mobile Number"));
        TestHost.clickDialog("Ok");
        ((TextView) details.findViewById(R.id.et_mobile)).setText("9876500001");
        details.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Your request has been submitted.")));
        assertEquals(1, requests.size());
        // 5000 - 4500 = 500: the package price is charged as soon as the request is stored.
        assertEquals("500", field(user, "total_coin_balance"));

        // the history shows it pending; its details cancel it with remarks and the list reloads
        ActivityController<PelveNorDiamondHistoryListActivity> history = Robolectric.buildActivity(PelveNorDiamondHistoryListActivity.class).setup();
        RecyclerView list = history.get().findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the test waits for the single request to arrive.
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(Rows.of(list).get(0).startsWith("Blue Diamond Leaderboard Request"));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PelveNorDiamondHistoryDetailsActivity request = Robolectric.buildActivity(PelveNorDiamondHistoryDetailsActivity.class,
                shadowOf(history.get()).getNextStartedActivity()).setup().get();
        assertEquals("9876500001", text(request, R.id.tv_mobile));
        // The remarks field is shown for a pending request; the cancel below sends its text.
        assertEquals(View.VISIBLE, request.findViewById(R.id.et_remarks).getVisibility());
        ((TextView) request.findViewById(R.id.et_remarks)).setText("Wrong package");
        request.findViewById(R.id.btn_cancel_req).performClick();
        assertTrue(TestHost.await(request::isFinishing));
        JsonObject entry = requests.get(0).getAsJsonObject();
        // A cancelled request gets is_status 2 with the remarks, and the 4500 coins return: 500 +
        // 4500 = 5000.
        assertEquals("2", entry.get("is_status").getAsString());
        assertEquals("Wrong package", entry.get("remarks").getAsString());
        assertEquals("5000", field(user, "total_coin_balance"));

        // Pausing and resuming the same instance makes it reload, so the RecyclerView read earlier
        // shows the new status.
        history.pause().resume();
        assertTrue(TestHost.await(() -> Rows.of(list).get(0).startsWith("Blue Diamond Rejected")));
    }

    @Test
    public void outsideIndiaAnyPackageIsRequestedAndListed() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Sara Lopez", "ES");
        // This main screen is built with no jackpot extra; it only serves as the source of the
        // menu clicks in pick.
        PelveNorMainActivity main = Robolectric.buildActivity(PelveNorMainActivity.class).setup().get();

        // the second package (250 for 2400 coins) asks for more unpaid coins than the 500 a new user has
        PelveNorYellowDiamondDetailsActivity screen = pick(main, 1, PelveNorYellowDiamondDetailsActivity.class);
        // The diamond label, the diamond count and the coin price are joined into one string to
        // compare.
        assertEquals("Get 250 2400", text(screen, R.id.ct_diamond) + " " + text(screen, R.id.tv_paycoins));
        ((TextView) screen.findViewById(R.id.et_yellow_leaderbroad_email)).setText("sara@example.com");
        // The address is valid, so the dialog that follows comes from the balance check.
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("You don't have enough coin")));
        TestHost.clickDialog("Ok");

        // with 3000 coins the next sign-in carries 3000 unpaid: a valid e-mail sends the request
        user.addProperty("total_coin_balance", "3000");
        TestHost.logIn(ctx, user);
        // A new details screen is picked after the re-login so it reads the raised balance.
        screen = pick(main, 1, PelveNorYellowDiamondDetailsActivity.class);
        ((TextView) screen.findViewById(R.id.et_yellow_leaderbroad_email)).setText("sara@example");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Please enter valid email")));
        TestHost.clickDialog("Ok");
        ((TextView) screen.findViewById(R.id.et_yellow_leaderbroad_email)).setText("sara@example.com");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Your request has been submitted.")));
        JsonObject entry = TestHost.server().list(user, "diamond_requests").get(0).getAsJsonObject();
        // is_status 0 is what the history below lists as a Request rather than Rejected.
        assertEquals("2 250 sara@example.com 0", entry.get("type").getAsString() + " " + entry.get("diamond").getAsString()
                + " " + entry.get("email").getAsString() + " " + entry.get("is_status").getAsString());
        // 3000 - 2400 = 600: the price is taken when the request is stored.
        assertEquals("600", field(user, "total_coin_balance"));

        // the list's last entry opens the request history, which shows it
        RecyclerView list = pick(main, 2, PelveNorDiamondHistoryListActivity.class).findViewById(R.id.recycler_view);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(Rows.of(list).get(0).startsWith("Yellow Diamond Leaderboard Request"));
    }

    @Test
    public void vpnShowsTheExitDialogOnThePackages() {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Only the active network's capabilities change, giving it a VPN transport that the screen
        // checks during setup.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        Robolectric.buildActivity(PelveNorBlueDiamondActivity.class).setup();
        // The match is exact, so the dialog holds the msg_alert_root_vpn text and the Exit label
        // and nothing else.
        assertEquals(ctx.getString(R.string.msg_alert_root_vpn) + "\nExit\n", TestHost.dialogText());
    }

    // Opens Add To Leaderboard from the main screen's menu and picks the list's entry at position.
    private static <T extends Activity> T pick(PelveNorMainActivity main, int position, Class<T> screen) {
        shadowOf(main).clickMenuItem(R.id.menu_add_leaderboard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        // The intent is read with no wait, so the item click starts the screen directly.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads a field from the live user record, which changes as the server handles requests.
     */
    private static String field(JsonObject user, String field) {
        return user.get(field).getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
