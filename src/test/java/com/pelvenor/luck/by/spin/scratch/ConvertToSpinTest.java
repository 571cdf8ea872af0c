/*
 * Runs the coin, pink diamond and blue diamond to-spin screens, each reached through the chooser,
 * against the fake server. convert types an amount, taps convert and waits for either a dialog or
 * the success panel, so each step checks the outcome of a single tap. The tests then compare the
 * screen's balance with the server's total_coin_balance and total_remaining. AppUtils.countryCode
 * is set by hand to match each sign-in's country.
 */
package com.pelvenor.luck.by.spin.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspingetmorespin.PelveNorBlueDiamondToSpinActivity;
import com.pelvenor.luck.by.spin.luckbyspingetmorespin.PelveNorCoinToSpinActivity;
import com.pelvenor.luck.by.spin.luckbyspingetmorespin.PelveNorGetExtraSpinConvertActivity;
import com.pelvenor.luck.by.spin.luckbyspingetmorespin.PelveNorYelllowDiamondToSpinActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 17: convert coins and diamonds to spins, from the chooser by country. */
@RunWith(RobolectricTestRunner.class)
public class ConvertToSpinTest {

    @Before
    public void setUp() {
        TestHost.signApp();
    }

    // Opens the chooser, taps the card and starts the screen it opens (after its interstitial).
    private <T extends Activity> ActivityController<T> choose(int card, Class<T> screen) {
        PelveNorGetExtraSpinConvertActivity chooser = Robolectric.buildActivity(PelveNorGetExtraSpinConvertActivity.class).setup().get();
        chooser.findViewById(card).performClick();
        // peek leaves the intent queued until the wait ends; get then removes it so the next
        // chooser starts clean.
        TestHost.await(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void convert(Activity a, String spins) {
        // A null amount leaves the field as it is, for screens where a radio button sets the
        // amount.
        if (spins != null) {
            ((EditText) a.findViewById(R.id.et_transfer)).setText(spins);
        }
        a.findViewById(R.id.tv_convert).performClick();
        // The wait result is not asserted; the callers' next assertions catch a tap that produced
        // neither outcome.
        TestHost.await(() -> TestHost.dialogText().length() > 0 || a.findViewById(R.id.ll_sucess).getVisibility() == View.VISIBLE);
    }

    @Test
    public void coinsThenPinkDiamondsOutsideIndia() throws Exception {
        JsonObject user = TestHost.signIn(RuntimeEnvironment.getApplication(), "Convert Tester", "US");
        AppUtils.countryCode = "US";
        user.addProperty("total_diamond", "3");

        PelveNorCoinToSpinActivity coins = choose(R.id.cv_star_to_spin, PelveNorCoinToSpinActivity.class).get();
        // The new user's coin balance starts at 500.
        assertEquals("500", text(coins, R.id.tv_coins));
        convert(coins, "60");
        // 60 is above the cap of 50 named in the dialog.
        assertTrue(TestHost.dialogText(), TestHost.dialogText().contains("Maximum value for Convert spin is 50"));
        TestHost.clickDialog("Ok");
        convert(coins, "30");
        // 30 spins cost 600.00 coins, 20 per spin, which is more than the 500 held.
        assertEquals("600.00", text(coins, R.id.tv_convert_inr));
        assertTrue(TestHost.dialogText().contains("You don't have enough coin"));
        TestHost.clickDialog("Ok");
        convert(coins, "5");
        assertEquals("Successfully Convert 5 Spin.", text(coins, R.id.tv_success_coin));
        // 5 spins x 20 = 100 coins, so 500 - 100 = 400, both on screen and on the server.
        assertEquals("400", text(coins, R.id.tv_coins));
        assertEquals("400", user.get("total_coin_balance").getAsString());
        assertEquals("15", user.get("total_remaining").getAsString());

        // the reply refreshed the stored user: the pink screen shows the 3 diamonds given meanwhile
        PelveNorYelllowDiamondToSpinActivity pink = choose(R.id.cv_pink_to_spin, PelveNorYelllowDiamondToSpinActivity.class).get();
        assertEquals("3", text(pink, R.id.tv_coins));
        pink.findViewById(R.id.rb_spin_50).performClick();
        // Choosing 50 spins shows a cost of 2 diamonds.
        assertEquals("2", text(pink, R.id.tv_convert_inr));
        convert(pink, null);
        // The dialog reports 45 spins left today, fewer than the 50 chosen.
        assertTrue(TestHost.dialogText(), TestHost.dialogText().contains("45 left today"));
        TestHost.clickDialog("Ok");
        pink.findViewById(R.id.rb_spin_25).performClick();
        convert(pink, null);
        assertEquals("Successfully Convert 25 Spin.", text(pink, R.id.tv_success_coin));
        // 25 spins cost 1 diamond, so 3 - 1 = 2. total_remaining goes from 15 to 40, growing by
        // the amount converted each time.
        assertEquals("2", text(pink, R.id.tv_coins));
        assertEquals("40", user.get("total_remaining").getAsString());
    }

    @Test
    public void blueDiamondsInIndiaNeedTheBalance() throws Exception {
        JsonObject user = TestHost.signIn(RuntimeEnvironment.getApplication(), "Blue Tester", "IN");
        AppUtils.countryCode = "IN";
        ActivityController<PelveNorBlueDiamondToSpinActivity> screen = choose(R.id.cv_white_to_spin, PelveNorBlueDiamondToSpinActivity.class);
        PelveNorBlueDiamondToSpinActivity blue = screen.get();
        // The Indian user starts with 10 diamonds.
        assertEquals("10", text(blue, R.id.tv_coins));
        convert(blue, "20");
        // 20 spins cost 20.00 diamonds, 1 per spin, more than the 10 held.
        assertEquals("20.00", text(blue, R.id.tv_convert_inr));
        assertTrue(TestHost.dialogText().contains("You don't have enough diamond"));
        // A refused conversion leaves total_remaining untouched.
        assertEquals("10", user.get("total_remaining").getAsString());
        TestHost.clickDialog("Ok");

        // 4 spins for 4 diamonds; the screen left and resumed still shows the 6 left
        convert(blue, "4");
        // 10 - 4 = 6; the wait covers the balance being updated after the server reply.
        assertTrue(TestHost.await(() -> text(blue, R.id.tv_coins).equals("6")));
        // Pausing and resuming shows that onResume does not restore the old balance.
        screen.pause().resume();
        assertEquals("6", text(blue, R.id.tv_coins));
    }
}
