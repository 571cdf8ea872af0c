/*
 * Shows a referral-sharing screen built around the saved user record, which onCreate parses from
 * preferences. The record's referral code goes into the on-screen text and into share messages.
 * The Facebook and Twitter icons each build a plain-text message with that code and the app's Play
 * Store link. Each share first looks among ACTION_SEND handlers for the native app and targets it;
 * otherwise it falls back to the service's web share address. onCreate and onResume both run
 * AppUtils.detectVpnOrRoot and show an exit dialog on true, and onCreate then stops before any
 * views or data are set up.
 */
package com.pelvenor.luck.by.spin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PelveNorMoreCoinActivity extends AppCompatActivity {
    ImageView backIcon, facebookIcon;
    TextView shareText, coinText;
    ApiHelper apiHelper;

    ImageView googleIcon, twitterIcon;
    /**
     * Parsed in onCreate from the USER_DATA preference string; initViews and both share paths read
     * getData().getCode() from it, so it must be set before initViews runs.
     */
    ConfigResponse userInfo;
    /**
     * requestCodeShare is the request code for both the native and the web Twitter share launches.
     */
    int requestCodeShare = 501, requestCodeAlt = 502;
    boolean awaitingFacebookResult = false;

    /**
     * Asks PackageManager for the package's info; NameNotFoundException is the only signal of
     * absence, so it maps to false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        facebookIcon = findViewById(R.id.iv_fb);
        googleIcon = findViewById(R.id.iv_google);
        twitterIcon = findViewById(R.id.iv_twitter);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shareText = findViewById(R.id.tv_share_text);
        coinText = findViewById(R.id.tv_coin);

        // getData() must be non-null here, which depends on USER_DATA having been saved before
        // this screen opens.
        shareText.setText("Luck By Spin Share this awesome Spin by Wheel Game with your friends and you will get more coins by referring this game to keep playing game everyday.\n" +
                "My referral code is : " + userInfo.getData().getCode());
        coinText.setText("(Free 100+ coin by referring with your friends)");

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnFacebook();
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userReferralCode = userInfo.getData().getCode();
                String packageName = getPackageName();
                String msg = "Spin by Wheel Game\n"
                        + "Use Referral Code: " + userReferralCode + "\n"
                        + "https://play.google.com/store/apps/details?id=" + packageName;
                shareOnTwitter(msg);
            }
        });
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    /**
     * Percent-encodes text as UTF-8 for a query string, e.g. a space becomes + and a newline
     * becomes %0A; UTF-8 is a charset every Java runtime must support, so the catch exists only
     * because the exception is checked.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * Stops with a toast when the native package is absent, so the web fallback further down is
     * reached only when the package is installed but none of its activities answers a plain-text
     * send.
     */
    public void shareOnFacebook() {
        if (!isAppInstalled("com.facebook.katana")) {
            // Facebook app is not installed
            Toast.makeText(this, "Facebook Not Installed.", Toast.LENGTH_LONG).show();

            return;
        }
        String userReferralCode = userInfo.getData().getCode();
        String packageName = getPackageName();
        String msg = "Spin by Wheel Game Earn Daily Blue Diamond and Yellow Diamond\n"
                + "Use Referral Code: " + userReferralCode + "\n"
                + "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        PackageManager pm = PelveNorMoreCoinActivity.this.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        boolean postExist = false;
        // The first handler whose lower-cased package name starts with the native app id is pinned
        // with setPackage, so the share opens there without a chooser.
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(app.activityInfo.packageName);
                postExist = true;
                break;
            }
        }
        if (!postExist) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + msg));
        }
        // Set on every launch, whether the native app or the web fallback was chosen.
        awaitingFacebookResult = true;
        startActivityForResult(intent, 1);
    }


    /**
     * Only default-category handlers are listed; a match is targeted by explicit class name, and
     * otherwise the text is URL-encoded into the web tweet address, since it carries newlines and
     * a link.
     */
    public void shareOnTwitter(String bodyText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
        intent.setType("text/plain");
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for (ResolveInfo ri : activities) {
            if (ri.activityInfo.packageName.startsWith("com.twitter.android")) {
                intent.setClassName(
                        ri.activityInfo.packageName,
                        ri.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivityForResult(intent, requestCodeShare);
        } else {
            Intent webIntent = new Intent();
            webIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            webIntent.setAction(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(bodyText)));
            startActivityForResult(webIntent, requestCodeShare);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so no views exist and userInfo stays null for the
        // rest of this instance.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_morecoin_pelvenor);
        apiHelper = new ApiHelper(this);

        // USER_DATA holds the whole reply JSON that the referral screen stores after a successful
        // registration.
        userInfo = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA),
                ConfigResponse.class);
        initViews();
        // Runs after setContentView because it looks up banner_container in the inflated layout.
        loadBanner(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume as well, so a VPN turned on while the screen was in the
        // background is still caught; nothing after it is skipped here.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }
}
