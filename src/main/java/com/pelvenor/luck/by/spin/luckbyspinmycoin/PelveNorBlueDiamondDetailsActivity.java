/*
 * Lets the user request the diamond package at the position passed in the intent, showing its
 * diamond amount and collecting a mobile number and a second id field. The submit button disables
 * itself on tap. validateAndSubmit then checks the list screen's static coin balance and the
 * mobile field, re-enabling the button on either failure; otherwise it shows an interstitial. When
 * ActionHelper reports the ad dismissed, onAdDismissed repeats the VPN/root check and
 * submitRequest sends the package's diamond and coin values. onDataReceived re-enables the button
 * and shows the server's message under a success or alert title.
 */
package com.pelvenor.luck.by.spin.luckbyspinmycoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomButton;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomEditText;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a request for one diamond package, chosen by the position extra into the shared list of
 * the list screen.
 */
public class PelveNorBlueDiamondDetailsActivity extends AppCompatActivity implements DataCallback, ActionListener {

    /**
     * Disabled in the click handler and re-enabled on each validation failure and in
     * onDataReceived, so a second tap cannot start another submit while one is pending.
     */
    PelveNorCustomButton submitButton;
    LinearLayout regularLayout;
    PelveNorCustomTextView diamondText, finalText;
    AdView adView;
    ApiHelper apiHelper;
    Toolbar toolbar;
    /**
     * Read from the position extra, with -1 when it is missing; -1 makes every lookup into the
     * shared list throw.
     */
    int selectedIndex;
    PelveNorCustomEditText mobileInput, idInput;

    /**
     * Sends the selected pair's second value as "diamond" and its first as "coin", with the
     * trimmed mobile text and the untrimmed id text. This activity is the ApiClient callback, and
     * the trailing 1 is the response code that onDataReceived matches.
     */
    private void submitRequest() {

        RequestParams requestParams = new RequestParams();
        ApiClient client = new ApiClient(PelveNorBlueDiamondDetailsActivity.this, this);

        requestParams.put("diamond", PelveNorBlueDiamondActivity.diamondList.get(selectedIndex).getSecond());
        requestParams.put("mobile", mobileInput.getText().toString().trim());
        requestParams.put("coin", PelveNorBlueDiamondActivity.diamondList.get(selectedIndex).getFirst());
        requestParams.put("ff_id", idInput.getText().toString());

        try {
            // The URL is built by ApiHelper.buildUrl from the fixed key that getRequestKey
            // returns.
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), PelveNorBlueDiamondDetailsActivity.this), requestParams, 1);
        } catch (Exception e) {
            // A failure while building the URL or sending is only logged.
            e.printStackTrace();
        }
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    /**
     * Registers this activity as the ad listener, so the later showInterstitial call in
     * validateAndSubmit leads back to onAdDismissed.
     */
    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }


    /**
     * Compares the balance with the package's coin cost, then requires a non-empty mobile field.
     * For example, a balance of 150.0 passes against a cost of 100 and fails against 200; an equal
     * balance also passes because the test is >=.
     */
    public void validateAndSubmit() {
        if (PelveNorBlueDiamondActivity.coinCount >= PelveNorBlueDiamondActivity.diamondList.get(selectedIndex).getFirst()) {

            if (AppUtils.isEditTextEmpty(mobileInput)) {
                AppUtils.showAlert(PelveNorBlueDiamondDetailsActivity.this, getResources().getString(R.string.msg_alert),
                        "Please enter valid Mobile Number");
                // Re-enabled because the click handler disabled the button before calling here.
                submitButton.setEnabled(true);
            }else{
                // The request itself is sent from onAdDismissed, which ActionHelper calls back through
                // the ActionListener.
                ActionHelper.showInterstitial(this);
            }
        }
        else {
            AppUtils.showAlert(PelveNorBlueDiamondDetailsActivity.this, "Error", "You don't have enough coin to make this add to leaderboard diamond request.");
            submitButton.setEnabled(true);
        }
    }

    void setupToolbar(String title) {
        ImageView ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView app_title = findViewById(R.id.toolbar_title);
        app_title.setText(title);
    }

    @Override
    public void onDataReceived(JSONObject serverResponse, int responseCode) {
        // Re-enabled before the response code is checked, so any reply frees the button.
        submitButton.setEnabled(true);
        // Only code 1, the code submitRequest passes, is handled.
        if (responseCode == 1) {
            try {
                // Status 1 shows the server message under the success title and clears the mobile
                // field; any other status shows the message as an alert and keeps the input.
                if (serverResponse.getInt("status") == 1) {
                    AppUtils.showAlert(PelveNorBlueDiamondDetailsActivity.this, getResources().getString(R.string.msg_success), serverResponse.getString("msg"));
                    mobileInput.setText("");

                } else {
                    AppUtils.showAlert(PelveNorBlueDiamondDetailsActivity.this, getResources().getString(R.string.msg_alert),
                            serverResponse.getString("msg"));
                }
            } catch (JSONException e) {
                // A reply without an integer "status" or a string "msg" is only logged, and no
                // alert is shown.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onAdDismissed() {
        // The VPN/root check runs again just before sending, so no request goes out if it now
        // fails.
        if (AppUtils.detectVpnOrRoot(PelveNorBlueDiamondDetailsActivity.this)) {
            AppUtils.showExitDialog(PelveNorBlueDiamondDetailsActivity.this, getString(R.string.msg_alert_root_vpn));
        } else {
            submitRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and views are set up only when the check passes; otherwise every view field stays
        // null.
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(PelveNorBlueDiamondDetailsActivity.this)) {
            AppUtils.showExitDialog(PelveNorBlueDiamondDetailsActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_bluediamond_details_pelvenor);
            apiHelper = new ApiHelper(this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbar("Add To Leaderboard");
            selectedIndex = getIntent().getIntExtra(PrefKeys.EXTRA_POSITION, -1);

            regularLayout = findViewById(R.id.ll_regular);
            diamondText = findViewById(R.id.ct_diamond);
            finalText = findViewById(R.id.ct_final);
            mobileInput = findViewById(R.id.et_mobile);
            idInput = findViewById(R.id.et_id);
            submitButton = findViewById(R.id.btn_submit);

            loadBanner(PelveNorBlueDiamondDetailsActivity.this);
            loadInterstitialAd();
            // Shows the chosen pair's diamond amount, which needs selectedIndex to be valid in the
            // list screen's static list.
            finalText.setText("" + PelveNorBlueDiamondActivity.diamondList.get(selectedIndex).getSecond());

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitButton.setEnabled(false);
                    validateAndSubmit();
                }
            });

            // Puts the cursor in the mobile field so typing starts there.
            mobileInput.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(PelveNorBlueDiamondDetailsActivity.this)) {
            AppUtils.showExitDialog(PelveNorBlueDiamondDetailsActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Returns the fixed key from which ApiHelper.buildUrl builds the request URL.
     */
    public String getRequestKey() {

        return "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfHXbCXus/Q9Yz8BXzA/4bOzJhxQB/sztsa/wBcI6n92wD6VoA4B1VmDkYN0LWAP+us=";
    }
}
