/*
 * Drives the two scratch screens through Robolectric against the test host's game server. The box
 * test opens the list from the home card, picks a box worth coins, and scratches it. It then
 * doubles the prize and expects the list to show a countdown when reopened. The scratch-and-win
 * test scratches once and reads the prize back from the server's balance. It then checks that a
 * reopened screen is locked, and that the server refuses a second scratch even after the stored
 * scratch time is cleared. Both tests take 500 as the signed-in user's starting balance.
 */
package com.pelvenor.luck.by.spin.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchListActivity;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchOpenActivity;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchWinActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15 and 16: scratch boxes from home, and scratch and win coins with its lock. */
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    /**
     * The application context, set before each test; prefs are read and written through it.
     */
    Context ctx;

    @Before
    public void setUp() {
        TestHost.signApp();
        ctx = RuntimeEnvironment.getApplication();
    }

    // Drags a finger over the whole card.
    static void scratch(View card) {
        // One timestamp serves as both down time and event time for every synthetic event.
        long t = SystemClock.uptimeMillis();
        // Only ACTION_MOVE events are sent, on a 10-pixel grid, so a 100x50 card gets 10x5 = 50
        // events; a view not yet laid out (zero size) gets none.
        for (int y = 0; y < card.getHeight(); y += 10) {
            for (int x = 0; x < card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
    }

    static Intent next(Activity from) {
        // getNextStartedActivity pops the intent, so a second call waits for a later start rather
        // than returning the same one.
        TestHost.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    // Home's scratch-box card: the box-list request, then the list screen it starts.
    static PelveNorScratchListActivity boxListFromHome() {
        Activity home = Robolectric.buildActivity(PelveNorMainActivity.class).setup().get();
        // The card is waited for because home may fill its layout after setup returns.
        TestHost.await(() -> home.findViewById(R.id.card_scracth_box) != null);
        home.findViewById(R.id.card_scracth_box).performClick();
        Intent list = next(home);
        assertEquals(PelveNorScratchListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(PelveNorScratchListActivity.class, list).setup().get();
    }

    @Test
    public void scratchBoxDoubledAfterVideoThenWait() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Box Tester", "IN");
        PelveNorScratchListActivity list = boxListFromHome();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // Nine boxes are expected in the grid, and the button row stays hidden while boxes can be
        // picked.
        TestHost.await(() -> grid.getChildCount() == 9);
        assertEquals(View.GONE, list.findViewById(R.id.rl_button).getVisibility());
        JsonArray boxes = TestHost.server().list(user, "scratch_boxes");
        int pick = 0;
        // Takes the first box among indices 0 to 7 with a nonzero box_coin, stopping at 8. For
        // coins 0, 0, 25 it stops at pick 2, so box_no is "3".
        while (pick < 8 && boxCoin(boxes, pick) == 0) {
            pick++;
        }
        // May still be 0 if none of the first nine boxes pays, which is why the expected text
        // below has a losing branch.
        int coins = boxCoin(boxes, pick);
        grid.getChildAt(pick).performClick();
        Intent open = next(list);
        assertTrue(list.isFinishing());
        assertEquals(String.valueOf(pick + 1), open.getStringExtra("box_no"));

        // the box opened before and left: that gone screen claims nothing when this one's video ends
        Robolectric.buildActivity(PelveNorScratchOpenActivity.class, open).setup().pause().stop().destroy();
        PelveNorScratchOpenActivity box = Robolectric.buildActivity(PelveNorScratchOpenActivity.class, open).setup().get();
        scratch(box.findViewById(R.id.scratchTextView));
        // With 25 coins this is "You won 25 Coins"; the doubled dialog then reads "You won 50
        // Coins", and the balance becomes 550 on the server and in the coin_count pref.
        String won = coins > 0 ? "You won " + coins + " Coins" : "Better Luck\n Next Time!";
        TestHost.await(() -> shown(won) != null);
        // Tapping imgv_double is expected to double the prize once the video ends.
        shown(won).findViewById(R.id.imgv_double).performClick();
        String doubled = "You won " + 2 * coins + " Coins";
        TestHost.await(() -> shown(doubled) != null);
        assertEquals(String.valueOf(500 + 2 * coins), user.get("total_coin_balance").getAsString());
        assertEquals(String.valueOf(500 + 2 * coins), AppUtils.getPrefString(ctx, "coin_count"));
        shown(doubled).findViewById(R.id.btn_close).performClick();
        assertTrue(box.isFinishing());

        // another box before the wait is over: the list shows the countdown instead of boxes
        PelveNorScratchListActivity wait = boxListFromHome();
        TestHost.await(() -> !((TextView) wait.findViewById(R.id.ct_timer)).getText().toString().isEmpty());
        // The countdown must read 29 or 30 minutes, which tolerates a minute boundary passing
        // between the claim and this check.
        assertTrue(((TextView) wait.findViewById(R.id.ct_timer)).getText().toString().matches("00:(29|30):\\d\\d"));
        assertEquals(View.VISIBLE, wait.findViewById(R.id.rl_button).getVisibility());
    }

    // The showing dialog whose tv_cong reads cong (other screens' ad listeners may show dialogs meanwhile).
    static Dialog shown(String cong) {
        // getShownDialogs keeps dialogs that have since closed, so isShowing is checked as well;
        // returns null when none matches, which TestHost.await treats as not yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.tv_cong);
            if (d.isShowing() && text != null && text.getText().toString().equals(cong)) {
                return d;
            }
        }
        return null;
    }

    static int boxCoin(JsonArray boxes, int i) {
        // box_coin arrives as a string and is parsed; a non-numeric value throws.
        return Integer.parseInt(boxes.get(i).getAsJsonObject().get("box_coin").getAsString());
    }

    @Test
    public void scratchAndWinThenLocked() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Scratch Tester", "US");
        PelveNorScratchWinActivity card = Robolectric.buildActivity(PelveNorScratchWinActivity.class).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.scratchTextView).getVisibility());
        scratch(card.findViewById(R.id.scratchTextView));
        TestHost.await(() -> TestHost.dialogText().contains("You won"));
        // The prize is taken from the server balance rather than the screen, then checked against
        // both the dialog text and the coin_count pref.
        int won = Integer.parseInt(user.get("total_coin_balance").getAsString()) - 500;
        assertTrue(won > 0);
        assertTrue(TestHost.dialogText().contains("You won " + won + " Coins"));
        assertEquals(String.valueOf(500 + won), AppUtils.getPrefString(ctx, "coin_count"));
        TestHost.clickDialog("Close");

        // opened again: locked, counting down the config's hour from the scratch
        PelveNorScratchWinActivity again = Robolectric.buildActivity(PelveNorScratchWinActivity.class).setup().get();
        // Waits for the countdown text because it is filled after setup.
        TestHost.await(() -> ((TextView) again.findViewById(R.id.tv_count)).getText().length() > 0);
        assertEquals(View.GONE, again.findViewById(R.id.scratchTextView).getVisibility());
        // A lock of just under an hour, counted from the scratch moments ago.
        assertTrue(((TextView) again.findViewById(R.id.tv_count)).getText().toString().matches("00:59:\\d\\d"));

        // the stored time lost (app data cleared): the server refuses the second scratch and the lock returns
        AppUtils.saveString(ctx, PrefKeys.scratchTimeKey, "");
        PelveNorScratchWinActivity cleared = Robolectric.buildActivity(PelveNorScratchWinActivity.class).setup().get();
        scratch(cleared.findViewById(R.id.scratchTextView));
        TestHost.await(() -> TestHost.dialogText().contains("already scratched"));
        assertEquals(View.VISIBLE, cleared.findViewById(R.id.ll_timer).getVisibility());
        // The refused scratch leaves the balance where the first scratch put it.
        assertEquals(String.valueOf(500 + won), user.get("total_coin_balance").getAsString());
    }
}
