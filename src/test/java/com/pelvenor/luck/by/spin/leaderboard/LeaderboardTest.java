/*
 * Signs in three users, raises their coin and diamond totals on the fake server, and opens each
 * card of the leaderboard menu to read the ranked list the card's screen shows. The open helper
 * builds a fresh menu for each card, waits for the list to load and returns its rows as text, so
 * each assertion compares rank, name and amount strings. Country decides who appears on the
 * diamond boards: the two Indian users rank on the blue list, and the user from Germany appears
 * only on the pink one.
 */
package com.pelvenor.luck.by.spin.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinleaderbroad.PelveNorBlueDiaLeaderBroadActivity;
import com.pelvenor.luck.by.spin.luckbyspinleaderbroad.PelveNorLeaderBroadActivity;
import com.pelvenor.luck.by.spin.luckbyspinleaderbroad.PelveNorYellowDiaLeaderBroadActivity;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorTopPlayerActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the leaderboard menu's three cards open lists ranked from the server's users. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    @Before
    public void setUp() {
        TestHost.signApp();
    }

    @Test
    public void cardsOpenRankedLists() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        JsonObject asha = TestHost.signIn(ctx, "Asha Rao", "IN");
        JsonObject ravi = TestHost.signIn(ctx, "Ravi Kumar", "IN");
        JsonObject lena = TestHost.signIn(ctx, "Lena Vogel", "DE");
        // The totals are large enough to take the top rows, as the checks on rows 0 and 1 require.
        // The second user leads coins by one, and the first leads blue diamonds by one.
        asha.addProperty("total_coin_balance", "9000001");
        asha.addProperty("total_diamond", "90001");
        ravi.addProperty("total_coin_balance", "9000002");
        ravi.addProperty("total_diamond", "90000");
        lena.addProperty("total_diamond", "90002");

        List<String> top = open(R.id.card_coin_leaderboard, PelveNorTopPlayerActivity.class);
        // Ranks follow total_coin_balance descending: 9000002 comes before 9000001.
        assertEquals(Arrays.asList("1 Ravi Kumar 9000002", "2 Asha Rao 9000001"), top.subList(0, 2));

        List<String> blue = open(R.id.card_white_leaderboard, PelveNorBlueDiaLeaderBroadActivity.class);
        assertEquals(Arrays.asList("1 Asha Rao 90001", "2 Ravi Kumar 90000"), blue.subList(0, 2));
        // The user from Germany has the largest diamond total, 90002, yet is absent here, so the
        // blue board keeps only some countries.
        assertFalse(blue.toString().contains("Lena"));

        List<String> pink = open(R.id.card_pink_leaderboard, PelveNorYellowDiaLeaderBroadActivity.class);
        assertEquals("1 Lena Vogel 90002", pink.get(0));
        assertFalse(pink.toString().contains("Asha"));
    }

    // Taps the menu's card; after the interstitial the card's screen starts and shows the server's list.
    private List<String> open(int card, Class<? extends Activity> screen) {
        // A new menu for each call means no started intent from an earlier card is left in its
        // queue.
        PelveNorLeaderBroadActivity menu = Robolectric.buildActivity(PelveNorLeaderBroadActivity.class).setup().get();
        menu.findViewById(card).performClick();
        // Idling lets the launch that follows the ad run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(screen, next).setup().get().findViewById(R.id.recycler_view);
        // The list fills after the server replies, so the helper waits for at least one row.
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() > 0));
        return Rows.of(list);
    }
}
