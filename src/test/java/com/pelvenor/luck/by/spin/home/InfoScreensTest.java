/*
 * Checks the information screens against the in-process game server. These are the team list and
 * notifications built from sign-ups, sharing the referral code, the contact email, web pages and
 * the more-apps list. Every test signs the app in setUp and signs its own users in through
 * TestHost, so each screen reads the user data saved most recently. shown() lays the tree out at a
 * fixed 480 by 4000 before gathering texts, so lists have bound their rows by the time they are
 * read.
 */
package com.pelvenor.luck.by.spin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvenor.luck.by.spin.PelveNorAlertActivity;
import com.pelvenor.luck.by.spin.PelveNorContactUsActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreAppsActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreCoinActivity;
import com.pelvenor.luck.by.spin.PelveNorMyTeamActivity;
import com.pelvenor.luck.by.spin.PelveNorPrivacyPolicyActivity;
import com.pelvenor.luck.by.spin.PelveNorWebviewActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.TestHost;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-26: notifications, my team, more coins, contact us, privacy policy and web view, more apps. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.signApp();
    }

    @Test
    public void teamAndNotificationsShowWhoJoinedWithTheCode() throws Exception {
        JsonObject lead = TestHost.signIn(ctx, "Asha Rao", "IN");
        // The lead's stored login is kept, because each later signIn overwrites USER_DATA with its
        // own reply.
        String leadLogin = AppUtils.getPrefString(ctx, PrefKeys.USER_DATA);
        JsonObject member = TestHost.signIn(ctx, "Vikram Das", "IN");
        member.addProperty("referred_by", lead.get("code").getAsString()); // as a sign-up with the lead's code stores it
        // A third user with no referral link, so a team count of 1 shows that unrelated users are
        // left out.
        TestHost.signIn(ctx, "Kiran Bose", "IN");
        AppUtils.saveString(ctx, PrefKeys.USER_DATA, leadLogin);

        PelveNorMyTeamActivity team = Robolectric.buildActivity(PelveNorMyTeamActivity.class).setup().get();
        // await keeps running the looper until the server's reply has set the total label.
        assertTrue(TestHost.await(() -> ((TextView) team.findViewById(R.id.tv_total_user)).getText().toString().equals("1")));
        RecyclerView rows = team.findViewById(R.id.recycler_view);
        assertTrue(shown(rows).startsWith("Vikram Das"));
        // the row showed another member's avatar before; this member has no icon
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        ImageView avatar = row.itemView.findViewById(R.id.iv_profile);
        // Putting another image in the avatar first and then rebinding row 0 checks that binding
        // sets the default user icon rather than keeping the old image.
        avatar.setImageResource(R.drawable.iv_coin);
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(row, 0);
        assertEquals(R.drawable.iv_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        JsonObject undated = new JsonObject();
        undated.addProperty("message", "Your payout is on its way.");
        undated.addProperty("today_date", "");
        // A notification with an empty date goes straight into the lead's list on the server. The
        // alerts screen must still show its message beside the joined and welcome messages.
        TestHost.server().list(lead, "notifications").add(undated);

        PelveNorAlertActivity alerts = Robolectric.buildActivity(PelveNorAlertActivity.class).setup().get();
        View list = alerts.findViewById(R.id.recycler_view);
        assertTrue(TestHost.await(() -> shown(list).contains("Vikram Das joined with your referral code.")));
        assertTrue(shown(list).contains("Your payout is on its way."));
        assertTrue(shown(list).contains("Welcome to Luck By Spin, Asha Rao! Your referral code is " + lead.get("code").getAsString()));
    }

    @Test
    public void moreCoinsSharesTheReferralCode() throws Exception {
        String code = TestHost.signIn(ctx, "Nia Brown", "GB").get("code").getAsString();
        PelveNorMoreCoinActivity screen = Robolectric.buildActivity(PelveNorMoreCoinActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_share_text)).getText().toString().endsWith("My referral code is : " + code));

        screen.findViewById(R.id.iv_fb).performClick();
        // Without the Facebook app installed, a toast says so. The Twitter icon instead opens a
        // web intent carrying the code in its text.
        assertEquals("Facebook Not Installed.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.iv_twitter).performClick();
        String tweet = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(tweet.startsWith("https://twitter.com/intent/tweet?text=") && tweet.contains(code));

        // with the Facebook app but no share target in it: the web sharer
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering a bare PackageInfo makes the package present while it declares no activity
        // to share to.
        shadowOf(ctx.getPackageManager()).installPackage(facebook);
        screen.findViewById(R.id.iv_fb).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    }

    @Test
    public void contactUsWritesAnEmail() throws Exception {
        TestHost.signIn(ctx, "Tom Weber", "DE");
        PelveNorContactUsActivity screen = Robolectric.buildActivity(PelveNorContactUsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        screen.findViewById(R.id.txt_contactus).performClick();
        // The email goes through a chooser. The real intent is its EXTRA_INTENT, which holds the
        // address and a body containing the user id line.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("User Limp Bost Ser ID :"));
    }

    @Test
    public void pagesAndMoreApps() throws Exception {
        TestHost.signIn(ctx, "Ana Silva", "BR");
        // Both URLs are read from the server's config, so the checks follow whatever links it
        // serves.
        String link = TestHost.server().config().get("privacy_policy_link").getAsString();
        PelveNorPrivacyPolicyActivity privacy = Robolectric.buildActivity(PelveNorPrivacyPolicyActivity.class,
                new Intent(ctx, PelveNorPrivacyPolicyActivity.class).putExtra("webpage", link).putExtra("name", "Privacy Policy")).setup().get();
        // The last loaded URL must equal the extra exactly, and the toolbar shows the name extra.
        assertEquals(link, shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.toolbar_title)).getText().toString());
        String closed = TestHost.server().config().get("new_app_link").getAsString();
        PelveNorWebviewActivity page = Robolectric.buildActivity(PelveNorWebviewActivity.class,
                new Intent(ctx, PelveNorWebviewActivity.class).putExtra("link", closed)).setup().get();
        assertEquals(closed, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        PelveNorMoreAppsActivity apps = Robolectric.buildActivity(PelveNorMoreAppsActivity.class).setup().get();
        LinearLayout list = apps.findViewById(R.id.ll_apps);
        // trim drops the final newline, so the joined texts compare exactly.
        assertEquals("More Apps\nLucky Scratch Cards\nDaily Coin Wheel", shown(list));
        // With the header as child 0, child 2 is the second app, and its click opens that app's
        // link in a view intent.
        list.getChildAt(2).performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/apps/daily-coin-wheel", open.getAction() + " " + open.getDataString());
    }

    // The texts a view shows, one a line (lists laid out first).
    static String shown(View view) {
        // Exact 480 by 4000 measure specs lay the tree out at that size, which a RecyclerView
        // needs before it creates and binds rows. The tall height leaves room for every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString().trim();
    }

    /**
     * Unlike the walk in Start, this one ignores visibility, so hidden views' texts count too.
     * Lines come out in depth-first order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
