/*
 * Lets the user spend coins on a leaderboard diamond request. onCreate reads the diamond label,
 * price and unpaid coin balance as strings from the intent, shows the first two, and preloads a
 * banner and an interstitial with this activity as the ActionListener. The submit click only shows
 * the interstitial. onAdDismissed then runs validateAndSubmit, which checks the balance and the
 * email before posting the request with service code 1, and the server reply comes back through
 * onDataReceived. A root or VPN check guards creation, resume, the click and ad dismissal.
 */
package com.pelvenor.luck.by.spin.luckbyspinmycoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataCallback to receive the ApiClient reply and ActionListener to continue the submit
 * flow once the interstitial is dismissed.
 */
public class PelveNorYellowDiamondDetailsActivity extends AppCompatActivity implements DataCallback, ActionListener {

    Toolbar toolbar;
    PelveNorCustomTextView diamondTextView, coinTextView;
    PelveNorCustomEditText emailField;
    PelveNorCustomButton submitButton;
    /**
     * Intent-supplied strings; coin and unpaidCoin must parse as numbers in validateAndSubmit, and
     * diamond is sent with its "Get " prefix stripped.
     */
    String diamond, coin, unpaidCoin;

    ApiHelper apiHelper;
    EditText ffIdField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves no views bound, so nothing else in onCreate runs
        // on a flagged device; only the exit dialog is shown.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_yellowdiamond_details_pelvenor);
        apiHelper = new ApiHelper(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar("Add To Leaderboard");

        loadBanner(this);
        // Loads the interstitial early, so it is ready when the submit button shows it.
        loadAds();


        // Missing extras give null here; setText accepts that, but validateAndSubmit's parseDouble
        // then throws.
        diamond = getIntent().getStringExtra("dimaond");
        unpaidCoin = getIntent().getStringExtra("unpaidcoin");
        coin = getIntent().getStringExtra("coin");
        diamondTextView = findViewById(R.id.ct_diamond);
        coinTextView = findViewById(R.id.tv_paycoins);
        emailField = findViewById(R.id.et_yellow_leaderbroad_email);
        submitButton = findViewById(R.id.btn_submit);
        ffIdField = findViewById(R.id.et_id);

        diamondTextView.setText(diamond);
        coinTextView.setText(coin);

        // The click does not submit; the request goes out from onAdDismissed after the
        // interstitial closes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.detectVpnOrRoot(PelveNorYellowDiamondDetailsActivity.this)) {

                    AppUtils.showExitDialog(PelveNorYellowDiamondDetailsActivity.this, getString(R.string.msg_alert_root_vpn));

                } else {

                    ActionHelper.showInterstitial(PelveNorYellowDiamondDetailsActivity.this);
                }
            }
        });
        emailField.requestFocus();
    }

    /**
     * Both values are compared as doubles, e.g. unpaid "150" and price "100" passes (150 >= 100),
     * while "80" shows the not-enough-coin alert; only the email is validated, not the ff id
     * field.
     */
    public void validateAndSubmit(){
        Double unpaid = Double.parseDouble(unpaidCoin);
        Double price = Double.parseDouble(coin);
        if(unpaid >= price) {
            if (!AppUtils.isEditTextEmpty(emailField) && AppUtils.isValidEmailPattern(emailField.getText().toString().trim())) {
                submitDiamondRequest();
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_alert), "Please enter valid email");
            }
        } else {
            AppUtils.showAlert(PelveNorYellowDiamondDetailsActivity.this, "Error", "You don't have enough coin to make this add to leaderboard diamond request.");
        }
    }

    /**
     * Sends coin, diamond, email and ff_id; service code 1 routes the reply to onDataReceived's
     * case 1, and a thrown exception is only printed, so the user sees no alert.
     */
    private void submitDiamondRequest() {
        RequestParams param = new RequestParams();
        ApiClient apiClient = new ApiClient(this, this);

        param.put("coin", coin);
        // Strips the display prefix, e.g. "Get 100" becomes "100"; a label without "Get " is sent
        // unchanged.
        param.put("diamond", diamond.replace("Get ",""));
        param.put("email", emailField.getText().toString().trim());
        param.put("ff_id", ffIdField.getText().toString());

        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getApiKey(), this), param, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the layout's own back icon to onBackPressed and sets the custom title text view; the
     * toolbar's built-in title is not used.
     */
    void setupToolbar(String title) {

        ImageView back_button = findViewById(R.id.ic_back);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    private void loadBanner(Activity activity) {
        LinearLayout banner = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, banner);

    }

    private void loadAds() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * The home item finishes the activity, and the event is still passed to the superclass.
     */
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
        // Shows the exit dialog again on resume but, unlike onCreate, does not stop the rest of
        // the activity.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Fixed key string that ApiHelper.buildUrl turns into the request URL.
     */
    public String getApiKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2Ii8tcxdSlfKhpOpfLvam8I6x0umZsQAzJWWYxkfUqGtF4lAaaSFukQGjgu+goCBEk=";
    }

    /**
     * This method gets the callback from the server after the API call
     *
     * @param result      result
     * @param serviceCode integer
     */
    @Override
    public void onDataReceived(JSONObject result, int serviceCode) {
        // Only service code 1 is handled; replies with any other code are ignored.
        switch (serviceCode) {
            case 1:

                try {
                    // Status 1 shows the server message as success and clears the email field. A
                    // missing status or msg key throws JSONException, which is only printed, so no
                    // alert appears.
                    if (result.getInt("status") == 1) {
                        AppUtils.showAlert(this, getResources().getString(R.string.msg_success), result.getString("msg"));
                        emailField.setText("");
                    } else {
                        AppUtils.showAlert(this, getResources().getString(R.string.msg_alert), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onAdDismissed() {
        // Final gate before the request: a flagged device gets the exit dialog instead of
        // validation.
        if(AppUtils.detectVpnOrRoot(PelveNorYellowDiamondDetailsActivity.this)) {

            AppUtils.showExitDialog(PelveNorYellowDiamondDetailsActivity.this, getString(R.string.msg_alert_root_vpn));

        } else {

            validateAndSubmit();
        }
    }
}
