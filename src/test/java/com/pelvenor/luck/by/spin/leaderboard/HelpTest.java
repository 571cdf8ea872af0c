/*
 * Checks the help screen's submit rules and its history against the fake server. A query that is
 * too short, and then a balance that is too low, are each refused with a dialog. After the stored
 * profile gets 5000 coins, the query is sent and the field is cleared. The history screen, opened
 * from the help screen's button, then lists an answered query added to the server alongside the
 * new pending one.
 */
package com.pelvenor.luck.by.spin.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinsupportinquirey.PelveNorInquireyActivity;
import com.pelvenor.luck.by.spin.luckbyspinsupportinquirey.PelveNorUserHelpActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.model.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: help: a query is checked, sent, and shows in the help history. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * At 40 characters this sits inside the 20 to 5000 range the length check enforces; the
     * history check finds its row by this text.
     */
    static final String QUERY = "My spins were not added after the video.";

    @Before
    public void setUp() {
        TestHost.signApp();
    }

    @Test
    public void queryIsSentAndShownInHistory() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        JsonObject user = TestHost.signIn(ctx, "Omar Haddad", "AE");
        PelveNorUserHelpActivity help = Robolectric.buildActivity(PelveNorUserHelpActivity.class).setup().get();
        TextView query = help.findViewById(R.id.et_query);

        // 13 characters, below the 20 minimum.
        query.setText("Spins missing");
        help.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.dialogText().contains("Please enter your query between 20 to 5000 character"));
        query.setText(QUERY);
        help.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.dialogText().contains("Minimum 5,000 coins is require to submit your inquiry"));

        // with 5000 coins (the user's record as a reply stores it) the query goes to the server
        user.addProperty("total_coin_balance", "5000");
        AppUtils.updateUserInfo(ctx, new Gson().fromJson(user, UserProfile.class));
        // A fresh screen is built after the profile update, so the new balance is read when it
        // starts.
        help = Robolectric.buildActivity(PelveNorUserHelpActivity.class).setup().get();
        ((TextView) help.findViewById(R.id.et_query)).setText(QUERY);
        help.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestHost.await(() -> TestHost.dialogText().contains("Your query has been submitted.")));
        // A successful submit empties the query field.
        assertEquals("", ((TextView) help.findViewById(R.id.et_query)).getText().toString());

        // an earlier query, answered on a date the server sends in another form: shown as sent
        TestHost.server().list(user, "help_queries").add(new Gson().fromJson("{\"question\": \"Where are my coins?\", \"que_date\": \"\","
                + " \"question_ans\": \"Added now.\", \"ans_date\": \"05/03/2024\", \"is_status\": \"1\"}", JsonObject.class));
        // The answered entry was added after the submit, so the history holds two queries.
        help.findViewById(R.id.btn_show_history).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        RecyclerView list = Robolectric.buildActivity(PelveNorInquireyActivity.class, next).setup().get().findViewById(R.id.recycler_view);
        assertTrue(TestHost.await(() -> list.getAdapter().getItemCount() == 2));
        // The empty que_date contributes nothing, because Rows skips empty TextViews; the row
        // holds the question, the answer date as sent and the answer.
        assertEquals("Where are my coins? 05/03/2024 Added now.", Rows.of(list).get(0));
        String row = Rows.of(list).get(1);
        // The new query has no answer yet, so its row ends with the pending text; the row itself
        // is the failure message.
        assertTrue(row, row.contains(QUERY) && row.endsWith("Pending........"));
    }
}
