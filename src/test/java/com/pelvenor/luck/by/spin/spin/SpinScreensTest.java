package com.pelvenor.luck.by.spin.spin;

import static com.pelvenor.luck.by.spin.TestHost.await;
import static com.pelvenor.luck.by.spin.TestHost.clickDialog;
import static com.pelvenor.luck.by.spin.TestHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.RewardedVideoAd;
import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.PelveNorAppCheckInActivity;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorGiftSpinActivity;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorSpinWheelActivity;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorSpinWheelChooseActivity;
import com.pelvenor.luck.by.spin.pelvenor.SpinActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityPlays;

import gameserver.GameServer;

import java.time.Duration;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8-11: daily check-in, lucky wheel, number wheel, daily jackpot, against the in-process game server. */
@RunWith(RobolectricTestRunner.class)
public class SpinScreensTest {
    Context ctx;

    @Before
    public void setUp() {
        TestHost.signApp();
        // the raw sound placeholders play as one-second clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ctx = RuntimeEnvironment.getApplication();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // lets a request that changes nothing the screen shows reach the server and come back
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        idle(1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // coins a result dialog says were won ("You won 20 Coins"), 0 for a spin prize or a loss
    static int coinsWon(String dialog) {
        Matcher m = Pattern.compile("You won (\\d+) Coins").matcher(dialog);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    // the dialogs of this screen that are showing
    static long shown(Activity a) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a).count();
    }

    // the free spin's icon tapped twice, its video through Unity (the Audience Network ad gone) and skipped
    static void skipFreeSpinVideo(Activity a) throws InterruptedException {
        a.findViewById(R.id.iv_freespin).performClick();
        a.findViewById(R.id.iv_freespin).performClick();
        idle(16);
        ReflectionHelpers.<RewardedVideoAd>getField(a, "rewardedVideoAd").destroy();
        UnityPlays.endAs(UnityAds.FinishState.SKIPPED);
        try {
            assertTrue(clickDialog("Watch!"));
            settle();
        } finally {
            UnityPlays.endAs(UnityAds.FinishState.COMPLETED);
        }
    }

    @Test
    public void checkInListsNineDaysAndClaimsTodaysOnce() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Check In", "IN");
        Activity a = Robolectric.buildActivity(PelveNorAppCheckInActivity.class).setup().get();
        assertTrue(await(() -> text(a, R.id.ct_coin9).equals("100")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_main_daily_check_in).getVisibility());
        assertTrue(a.findViewById(R.id.ll_1).isClickable());
        assertFalse(a.findViewById(R.id.ll_2).isClickable());

        a.findViewById(R.id.ll_1).performClick();
        assertTrue(await(() -> dialogText().contains("You got 5 coins for day 1")));
        assertEquals(505, GameServer.intOf(user, "total_coin_balance"));
        assertEquals("5", AppUtils.getPrefString(ctx, "coin_count"));
        assertFalse(a.findViewById(R.id.ll_1).isClickable());
        clickDialog("Close");

        // the same day again: the server refuses and the screen shows why
        a.findViewById(R.id.ll_1).performClick();
        assertTrue(await(() -> dialogText().contains("already checked in today")));
        assertEquals(505, GameServer.intOf(user, "total_coin_balance"));

        // the next day day 2 is today's
        user.addProperty("checkin_date", "2000-01-01");
        Activity next = Robolectric.buildActivity(PelveNorAppCheckInActivity.class).setup().get();
        assertTrue(await(() -> next.findViewById(R.id.ll_2).isClickable()));
        assertFalse(next.findViewById(R.id.ll_1).isClickable());
        next.findViewById(R.id.ll_2).performClick();
        assertTrue(await(() -> dialogText().contains("You got 10 coins for day 2")));
        assertEquals(515, GameServer.intOf(user, "total_coin_balance"));
        assertEquals(15, AppUtils.getPrefInt(ctx, "total_coin", 0));
    }

    @Test
    public void luckyWheelSpinsClaimsPrizesTakesTheFreeSpinAndSendsAnEmptyUserToGifts() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Lucky Wheel", "IN");
        Set<?> unityListeners = ReflectionHelpers.getStaticField(UnityAds.class, "listeners");
        int listening = unityListeners.size();
        ActivityController<PelveNorSpinWheelActivity> screen = Robolectric.buildActivity(PelveNorSpinWheelActivity.class).setup();
        Activity a = screen.get();
        assertTrue(await(() -> text(a, R.id.tv_total_coin_balance).equals("500")));
        assertEquals("10", text(a, R.id.tv_total_remaining));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_freespin).getVisibility());

        // four plays (the fourth through the interstitial), each prize claimed
        int coins = 500;
        int spins = 10;
        for (int i = 0; i < 4; i++) {
            idle(11);
            assertEquals("Play", text(a, R.id.tv_play));
            a.findViewById(R.id.ll_play).performClick();
            idle(5);
            String result = dialogText();
            assertTrue(result, result.contains("You won"));
            // the dialog shows the balance (coins + referral bonus 0), not the two joined as text
            assertTrue(result, result.contains("\n" + coins + "\n"));
            coins += coinsWon(result);
            spins += result.contains("You won 1 spin") ? 0 : -1;
            clickDialog("Close");
            int expected = spins;
            // the claim's reply shows the count and restarts the countdown (a spin prize leaves the count as it was)
            assertTrue(await(() -> text(a, R.id.tv_total_remaining).equals("" + expected) && !text(a, R.id.tv_play).equals("Play")));
            assertEquals("" + coins, text(a, R.id.tv_total_coin_balance));
        }
        assertEquals(coins, GameServer.intOf(user, "total_coin_balance"));
        assertEquals(spins, GameServer.intOf(user, "total_remaining"));

        // the daily free spin after a video: two spins, once a day
        a.findViewById(R.id.iv_freespin).performClick();
        idle(16);
        assertTrue(clickDialog("Watch!"));
        assertTrue(await(() -> dialogText().contains("2 Spin added as video rewards.")));
        assertEquals(spins + 2, GameServer.intOf(user, "total_remaining"));
        assertEquals(View.GONE, a.findViewById(R.id.iv_freespin).getVisibility());

        // no spins left: the play button offers videos on the gift screen
        user.addProperty("total_remaining", "0");
        Activity empty = Robolectric.buildActivity(PelveNorSpinWheelActivity.class).setup().get();
        assertTrue(await(() -> text(empty, R.id.tv_total_remaining).equals("0")));
        idle(1);
        empty.findViewById(R.id.ll_play).performClick();
        assertTrue(dialogText().contains("watch video for getting more spin"));
        clickDialog("Later");
        assertTrue(empty.findViewById(R.id.ll_play).isClickable());
        empty.findViewById(R.id.ll_play).performClick();
        clickDialog("Yes");
        assertEquals(PelveNorGiftSpinActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // the next day a skipped video gives no free spin; the closed screen leaves no Unity listener behind
        user.addProperty("one_time_spin_date", "2000-01-01");
        skipFreeSpinVideo(a);
        assertEquals(0, GameServer.intOf(user, "total_remaining"));
        screen.destroy();
        assertEquals(listening, unityListeners.size());
    }

    @Test
    public void numberWheelClaimsAWinOrALossForTheNumberPicked() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Number Wheel", "US");
        Set<?> unityListeners = ReflectionHelpers.getStaticField(UnityAds.class, "listeners");
        int listening = unityListeners.size();
        ActivityController<PelveNorSpinWheelChooseActivity> screen = Robolectric.buildActivity(PelveNorSpinWheelChooseActivity.class).setup();
        Activity a = screen.get();
        assertTrue(await(() -> text(a, R.id.tv_total_remaining).equals("10")));
        int coins = 500;
        for (int i = 0; i < 2; i++) {
            idle(11);
            a.findViewById(R.id.ll_play).performClick();
            ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            numbers.performItemClick(null, 1, 1);   // "10"
            assertEquals("10", text(a, R.id.spinner));
            idle(5);
            String result = dialogText();
            assertTrue(result, result.contains("You won 10 Coins") || result.contains("Better Luck"));
            int won = coinsWon(result);
            // the dialog adds the referral bonus (0) to the prize won, or to the balance after a loss
            assertTrue(result, result.contains("\n" + (won > 0 ? won : coins) + "\n"));
            coins += won;
            clickDialog("Close");
            int expected = 9 - i;
            assertTrue(await(() -> text(a, R.id.tv_total_remaining).equals("" + expected)));
            assertEquals("" + coins, text(a, R.id.tv_total_coin_balance));
        }
        assertEquals(coins, GameServer.intOf(user, "total_coin_balance"));

        // no spins left: play offers the gift screen's videos instead of the numbers
        user.addProperty("total_remaining", "0");
        ActivityController<PelveNorSpinWheelChooseActivity> emptyScreen = Robolectric.buildActivity(PelveNorSpinWheelChooseActivity.class).setup();
        Activity empty = emptyScreen.get();
        assertTrue(await(() -> text(empty, R.id.tv_total_remaining).equals("0")));
        idle(1);
        empty.findViewById(R.id.ll_play).performClick();
        assertTrue(dialogText().contains("watch video for getting more luck"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_nomorespin).getVisibility());
        clickDialog("Later");
        assertTrue(empty.findViewById(R.id.ll_play).isClickable());
        // the wait's countdown, started again on resume, stops with the screen
        emptyScreen.pause().resume().pause().stop();
        ((TextView) empty.findViewById(R.id.tv_count)).setText("");
        idle(2);
        assertEquals("", text(empty, R.id.tv_count));

        // a skipped video gives no free spin; the closed screen leaves no Unity listener behind
        skipFreeSpinVideo(a);
        assertEquals(0, GameServer.intOf(user, "total_remaining"));
        screen.destroy();
        assertEquals(listening, unityListeners.size());
    }

    @Test
    public void dailyJackpotSpinsAfterTheVideoAndIsClaimedOnceADay() throws Exception {
        JsonObject user = TestHost.signIn(ctx, "Jackpot", "IN");
        PelveNorMainActivity.jackpotFlag = 1;
        ActivityController<SpinActivity> screen = Robolectric.buildActivity(SpinActivity.class).setup();
        Activity a = screen.get();
        assertTrue(await(() -> dialogText().contains("Daily Jackpot")));
        assertEquals("500", text(a, R.id.tv_total_coin_balance));
        clickDialog("OK");
        idle(16);
        assertEquals("Watch & Play", text(a, R.id.tv_play));
        a.findViewById(R.id.ll_play).performClick();
        idle(5);
        String result = dialogText();
        int won = coinsWon(result);
        Matcher spinsWon = Pattern.compile("You won \\+(\\d+) spin").matcher(result);
        assertTrue(result, won > 0 || spinsWon.find());
        clickDialog("Close");
        assertTrue(await(a::isFinishing));
        assertEquals(0, PelveNorMainActivity.jackpotFlag);
        assertEquals(500 + won, GameServer.intOf(user, "total_coin_balance"));
        assertEquals(won > 0 ? 10 : 10 + Integer.parseInt(spinsWon.group(1)), GameServer.intOf(user, "total_remaining"));

        // a second jackpot the same day is refused: the screen stays, nothing is added. Here play is tapped before
        // OK asks for the Audience Network video: the next network's video plays and the wheel spins
        int balance = GameServer.intOf(user, "total_coin_balance");
        Activity again = Robolectric.buildActivity(SpinActivity.class).setup().get();
        assertTrue(await(() -> dialogText().contains("Daily Jackpot")));
        again.findViewById(R.id.ll_play).performClick();
        assertTrue(await(() -> dialogText().contains("You won")));
        clickDialog("Close");
        settle();
        assertFalse(again.isFinishing());
        assertEquals(balance, GameServer.intOf(user, "total_coin_balance"));

        // a Unity video spins the open screen's wheel only when watched to the end, and the closed screen's never
        screen.destroy();
        long open = shown(again);
        UnityPlays.endAs(UnityAds.FinishState.SKIPPED);
        try {
            UnityAds.show(again, "luckywheelspin");
            idle(5);
            assertEquals(open, shown(again));
        } finally {
            UnityPlays.endAs(UnityAds.FinishState.COMPLETED);
        }
        UnityAds.show(again, "luckywheelspin");
        idle(5);
        assertEquals(open + 1, shown(again));
        assertEquals(0, shown(a));
    }
}
