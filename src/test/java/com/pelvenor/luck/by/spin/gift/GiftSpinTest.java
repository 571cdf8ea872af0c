/*
 * Exercises the gift-spin screen and the two screens it opens against the in-process game server.
 * The tests check both the dialogs shown and the spin total held on the server. Each test signs a
 * new user in during setUp, so every count starts from that user's 10 remaining spins. gifts()
 * opens the gift screen and waits for a countdown label, which shows that the server's video
 * status has been applied. Time moves by idling the main looper's clock, while await polls for
 * replies that arrive from network threads. The Unity ad outcome is switched through UnityPlays
 * and must be put back to COMPLETED, so that later tests see finished videos.
 */
package com.pelvenor.luck.by.spin.gift;

import static com.pelvenor.luck.by.spin.TestHost.await;
import static com.pelvenor.luck.by.spin.TestHost.clickDialog;
import static com.pelvenor.luck.by.spin.TestHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorGiftSpinActivity;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorMoreSpinActivity;
import com.pelvenor.luck.by.spin.pelvenor.ScratchWinSpinActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityPlays;

import gameserver.GameServer;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14: free spins for ads, the more-spin wheel, scratch to win spins, against the in-process game server. */
@RunWith(RobolectricTestRunner.class)
public class GiftSpinTest {
    /**
     * Set anew for each test in setUp.
     */
    Context ctx;
    /**
     * user is the record the server returned. The tests read it again after each claim to see the
     * new spin total.
     */
    JsonObject user;

    @Before
    public void setUp() throws Exception {
        TestHost.signApp();
        ctx = RuntimeEnvironment.getApplication();
        user = TestHost.signIn(ctx, "Gift Spins", "IN");
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due in
     * that time, which is how countdowns and delayed dialogs move forward here.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // the gift screen as the wheels open it (task id extra), once its video status has come (a label counts down)
    PelveNorGiftSpinActivity gifts(int countingLabel) {
        // The task id is the user id followed by the server's today with its dashes removed, the
        // extra the wheels pass in.
        String taskId = user.get("id").getAsString() + GameServer.today().replace("-", "");
        Intent intent = new Intent(ctx, PelveNorGiftSpinActivity.class).putExtra(PrefKeys.TASK_ID, taskId);
        PelveNorGiftSpinActivity a = Robolectric.buildActivity(PelveNorGiftSpinActivity.class, intent).setup().get();
        // The label must match the HH:MM:SS countdown pattern, two digits per part, before the
        // screen is returned.
        assertTrue(await(() -> text(a, countingLabel).matches("\\d\\d:\\d\\d:\\d\\d")));
        return a;
    }

    @Test
    public void videoCardsClaimTheirSpinsAndThenWait() throws Exception {
        // Google video card: the dialog's OK after the wait, the Facebook video, 2 spins (RewardedVideoSpin)
        PelveNorGiftSpinActivity a = gifts(R.id.btn_unity_watch);
        // For a new user the Google card is ready while the Unity card counts down, which is why
        // gifts waits on the Unity label here.
        assertEquals("Watch", text(a, R.id.btn_gl_watch));
        a.findViewById(R.id.watch_gl_video).performClick();
        idle(1);
        // One second in, the dialog shows a countdown beginning 00:. The Watch! button is only
        // clicked after ten more seconds of looper time.
        assertTrue(dialogText().contains("00:"));
        idle(10);
        assertTrue(clickDialog("Watch!"));
        assertTrue(await(() -> dialogText().contains("2 Spin added as video rewards.")));
        // The 10 spins from sign-up plus the 2 claimed give 12, and the same total must also reach
        // the app's saved preference.
        assertEquals(12, GameServer.intOf(user, "total_remaining"));
        assertEquals(12, AppUtils.getPrefInt(ctx, "total_remaining", 0));
        clickDialog("Close");
        // Closing the reward dialog finishes the gift screen, so the next status is read by a new
        // screen.
        assertTrue(a.isFinishing());

        // the next status: the Google video waits (a tap only says so); the Unity card's video gives 3 spins
        PelveNorGiftSpinActivity b = gifts(R.id.btn_gl_watch);
        b.findViewById(R.id.watch_gl_video).performClick();
        // While the Google video is waiting, a tap only raises a toast with the remaining time and
        // plays nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please try After 00:"));
        // Eleven seconds let the Unity card's countdown run out, so it reads Watch again.
        idle(11);
        assertEquals("Watch", text(b, R.id.btn_unity_watch));
        b.findViewById(R.id.watch_unity_video).performClick();
        assertTrue(await(() -> dialogText().contains("3 Spin added as video rewards.")));
        // The 12 from before plus the Unity video's 3 give 15.
        assertEquals(15, GameServer.intOf(user, "total_remaining"));
        clickDialog("Close");
        PelveNorGiftSpinActivity c = gifts(R.id.btn_unity_watch);
        // On the HH:MM:SS countdown, a label starting 00:1 means zero hours and ten to nineteen
        // minutes left after the video just watched.
        assertTrue(text(c, R.id.btn_unity_watch).startsWith("00:1"));

        // a status that leaves out is_gvideo_watch and min_wait changes nothing
        c.onDataReceived(new JSONObject("{\"status\":1,\"msg\":\"Success\"}"), 22);
        assertTrue(text(c, R.id.btn_gl_watch).startsWith("00:"));
    }

    @Test
    public void moreSpinWheelPlaysAfterTheVideoAndClaimsTheSlotsSpins() throws Exception {
        PelveNorGiftSpinActivity g = gifts(R.id.btn_unity_watch);
        g.findViewById(R.id.win_4spin).performClick();
        Intent intent = shadowOf(g).getNextStartedActivity();
        // The card starts the more-spin wheel with a type extra of "4", which the wheel then shows
        // in its title.
        assertEquals("4", intent.getStringExtra("type"));
        // a wheel opened and left before leaves no Unity listener behind to spin and claim with this play
        Robolectric.buildActivity(PelveNorMoreSpinActivity.class, intent).setup().pause().stop().destroy();
        Activity a = Robolectric.buildActivity(PelveNorMoreSpinActivity.class, intent).setup().get();
        assertEquals("Spin and Win 4 Free Spin", text(a, R.id.txt_type));
        idle(5);
        // the play button waits 15 s before it takes a tap
        assertTrue(text(a, R.id.tv_play).startsWith("Wait "));
        assertTrue(!a.findViewById(R.id.ll_play).isClickable());
        // The 5 seconds already idled plus 11 make 16, past the 15 s wait, so the button reads
        // Watch & Play and takes the tap.
        idle(11);
        assertEquals("Watch & Play", text(a, R.id.tv_play));
        a.findViewById(R.id.ll_play).performClick();
        idle(5);
        assertTrue(await(() -> dialogText().contains("You got ")));
        // The prize count is read back from the dialog text itself.
        Matcher m = Pattern.compile("You got (\\d+) spin").matcher(dialogText());
        assertTrue(m.find());
        int won = Integer.parseInt(m.group(1));
        // The test accepts a prize of 1 or 4 spins. The server total must then equal the starting
        // 10 plus that prize.
        assertTrue(won == 1 || won == 4);
        assertEquals(10 + won, GameServer.intOf(user, "total_remaining"));
        clickDialog("Close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void skippedUnityVideosClaimNoSpins() throws Exception {
        // the Unity card's video, skipped, claims no spins
        UnityPlays.endAs(UnityAds.FinishState.SKIPPED);
        try {
            PelveNorGiftSpinActivity g = gifts(R.id.btn_unity_watch);
            idle(11);
            assertEquals("Watch", text(g, R.id.btn_unity_watch));
            g.findViewById(R.id.watch_unity_video).performClick();
            idle(1);
            // A claim, if one were made, would come back from another thread, so the test waits
            // briefly after idling before reading the unchanged 10.
            Thread.sleep(500);
            assertEquals(10, GameServer.intOf(user, "total_remaining"));
            // nor does the more-spin wheel spin and claim after a skipped video
            g.findViewById(R.id.win_4spin).performClick();
            // The wheel is built from the intent the gift card just started.
            Activity a = Robolectric.buildActivity(PelveNorMoreSpinActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
            // 16 seconds passes the play button's 15 s wait, so the tap is accepted and only the
            // skipped video keeps the spin from being claimed.
            idle(16);
            a.findViewById(R.id.ll_play).performClick();
            idle(5);
            Thread.sleep(500);
            assertEquals(10, GameServer.intOf(user, "total_remaining"));
        } finally {
            UnityPlays.endAs(UnityAds.FinishState.COMPLETED);
        }
    }

    @Test
    public void scratchCardWinsSpinsThenWaitsAnHour() throws Exception {
        PelveNorGiftSpinActivity g = gifts(R.id.btn_unity_watch);
        // For a user who has not scratched yet, the scratch row shows and its button reads Play.
        assertEquals(View.VISIBLE, g.findViewById(R.id.lnr_scracthtospin).getVisibility());
        assertEquals("Play", text(g, R.id.btn_spinwin));
        g.findViewById(R.id.card_scracth_spinwin).performClick();
        Intent intent = shadowOf(g).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(ScratchWinSpinActivity.class, intent).setup().get();
        idle(1);
        scratch(a.findViewById(R.id.scratchTextView));
        assertTrue(await(() -> dialogText().contains("Spin Chance")));
        // The pattern takes a single digit, and that prize is added to the 10 the user began with.
        Matcher m = Pattern.compile("You won (\\d) Spin Chance").matcher(dialogText());
        assertTrue(m.find());
        assertEquals(10 + Integer.parseInt(m.group(1)), GameServer.intOf(user, "total_remaining"));
        // After a win, the app saves a 60-minute wait before the next scratch.
        assertEquals(60, AppUtils.getPrefInt(ctx, "hourly_scratch_min", 0));
        clickDialog("Close");
        idle(1);
        assertTrue(a.isFinishing());

        // back on the gift screen the scratch card counts down and does not open
        PelveNorGiftSpinActivity back = gifts(R.id.btn_unity_watch);
        // The card now shows an MM:SS countdown, and a tap on it starts no activity.
        assertTrue(text(back, R.id.btn_spinwin).matches("\\d\\d:\\d\\d"));
        back.findViewById(R.id.card_scracth_spinwin).performClick();
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    // drags a finger over the whole view, row by row
    static void scratch(View v) {
        // All events share one timestamp. Each row is a DOWN at x 0, MOVEs every w/20 pixels up to
        // w, then an UP at w, with rows h/20 apart. Math.max keeps each step at least 1, so a view
        // under 20 px, or of zero size, still ends the loops. For example, w = 400 gives 21 moves
        // at x = 0, 20, ..., 400.
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        int h = v.getHeight();
        for (int y = 0; y <= h; y += Math.max(1, h / 20)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int x = 0; x <= w; x += Math.max(1, w / 20)) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, y, 0));
        }
        // Runs anything the touches posted to the main looper before the caller looks for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
