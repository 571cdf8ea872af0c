/*
 * Lets the user trade diamonds for 25 or 50 extra spins. onCreate fills the screen from the user
 * data saved under USER_DATA. The radio group and convert button set the spin count and its
 * diamond cost, and a convert tap that passes the checks disables the button and shows an
 * interstitial. When onAdDismissed runs, convertSpin checks the balance and posts the coin and
 * spin values. onDataReceived re-enables the button and, on status 1, stores the returned user
 * info and refreshes the screen.
 */
package com.pelvenor.luck.by.spin.luckbyspingetmorespin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;

import org.json.JSONObject;

public class PelveNorYelllowDiamondToSpinActivity extends AppCompatActivity implements DataCallback, ActionListener {


    /**
     * Holds the diamond balance as text; convertSpin parses it as a float, so it must stay
     * numeric.
     */
    TextView coinsText;
    /**
     * Holds the diamond cost of the current choice, "1" or "2". It is sent as the coin parameter
     * and compared against the balance.
     */
    TextView convertInrText;
    TextView noteText;
    TextView minimumText;
    TextView coinRateText;
    TextView convertButton;
    RadioGroup spinOptions;
    TextView rateInrText;
    ApiHelper requestHelper;
    float rateFloat = 0;
    int rateInt = 0;
    /**
     * Spin count as text, "25" or "50", sent as the spin parameter and shown in the success
     * message.
     */
    String selectedSpin;
    TextView successCoinText;
    TextView successInrText;
    ImageView happinessImage;
    LinearLayout successLayout;

    /**
     * Defaults that apply only until loadUserData replaces both with the per-day limit.
     */
    int maxConvertSpin = 50;
    int minConvertSpin = 0;
    String diamondRate;

    private void initBanner() {


        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(PelveNorYelllowDiamondToSpinActivity.this, bannerContainer);

    }

    /**
     * Registers this activity as the listener, so its onAdDismissed is what starts convertSpin.
     */
    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }
    private void initViews() {
        coinsText = findViewById(R.id.tv_coins);
        minimumText = findViewById(R.id.tv_minimum_coin);
        convertButton = findViewById(R.id.tv_convert);
        convertInrText = findViewById(R.id.tv_convert_inr);
        noteText = findViewById(R.id.ct_note);
        rateInrText = findViewById(R.id.tv_rate_inr);
        coinRateText = findViewById(R.id.tv_coin_rate);
        successCoinText = findViewById(R.id.tv_success_coin);
        successInrText = findViewById(R.id.tv_success_inr);
        happinessImage = findViewById(R.id.iv_happiness);
        successLayout = findViewById(R.id.ll_sucess);
        // Starts at the cost of the 25-spin choice until the group reports a change.
        convertInrText.setText("1");
        spinOptions = findViewById(R.id.rd_extrapsin);



        // 25 spins cost 1 diamond, any other choice means 50 spins for 2
        spinOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {



                selectedSpin = "25";

                RadioButton radioButton =  findViewById(spinOptions.getCheckedRadioButtonId());
                String selText = radioButton.getText().toString();
                if (selText.equalsIgnoreCase(selectedSpin)){

                    convertInrText.setText("1");
                }
                else {
                    convertInrText.setText("2");
                    selectedSpin = "50";
                }




            }
        });









        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is worked out again from the checked button on every tap, so the
                // count is right even if the group listener never fired.
                selectedSpin = "25";

                RadioButton radioButton =  findViewById(spinOptions.getCheckedRadioButtonId());
                String selText = radioButton.getText().toString();
                if (selText.equalsIgnoreCase(selectedSpin)){

                    convertInrText.setText("1");
                }
                else {
                    selectedSpin = "50";
                    convertInrText.setText("2");
                }
                // After loadUserData both bounds equal the per-day limit. With a limit of 50, a
                // choice of 25 or 50 reaches the interstitial; with a limit of 25, choosing 50
                // gets the maximum alert.
                if (selectedSpin.trim().equals("")) {
                    AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, getResources().getString(R.string.msg_alert), "Enter Valid Spin ");
                }
               else if (Integer.parseInt(selectedSpin.trim()) > maxConvertSpin) {
                    AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, getString(R.string.msg_alert), "Maximum value for convert spin is " + maxConvertSpin);

                } else if (selectedSpin.trim().equalsIgnoreCase("") || Integer.parseInt(selectedSpin.trim()) < 1) {
                    AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, getResources().getString(R.string.msg_alert), "You have not enough diamond");
                } else if (Integer.parseInt(selectedSpin) <= minConvertSpin) {

                    // Disabling blocks repeat taps while the ad and request are pending;
                    // convertSpin turns it back on when the balance is short, onDataReceived when
                    // a reply arrives.
                    convertButton.setEnabled(false);

                    ActionHelper.showInterstitial(PelveNorYelllowDiamondToSpinActivity.this);
                } else {
                    AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, getString(R.string.msg_alert), "Please required minimum dimaond is " + minConvertSpin);

                }


            }
        });

    }



    private void loadUserData() {

        // The saved string must parse to a ConfigResponse whose data and config data are present,
        // since every line below reads them.
        ConfigResponse response = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);


        coinsText.setText(response.getData().getTotalDiamond());

        if (response != null) {
            rateInrText.setText("1");
            diamondRate = response.getConfigData().getSpinBuyOnDiamond();
            coinsText.setText("" + response.getData().getTotalDiamond());


            noteText.setText("Note :Please input your diamond in multiple of Spin diamond rate of " + diamondRate);

            minimumText.setText("You can Convert " + response.getConfigData().getBuySpinPerDayLimit() + " Spin per day maximum");

            // Both bounds take the same per-day limit. That limit and the diamond rate must be
            // integer strings, or Integer.parseInt throws.
            maxConvertSpin = Integer.parseInt(response.getConfigData().getBuySpinPerDayLimit());

            minConvertSpin = Integer.parseInt(response.getConfigData().getBuySpinPerDayLimit());

            rateInt = Integer.parseInt(diamondRate);

            rateFloat = Integer.parseInt(diamondRate);
        }


    }

    public void convertSpin() {


        // The text comparison picks the branch. With a balance of "3" and a cost of "2", 3 >= 2
        // sends the request; with a balance of "1" and a cost of "2", the user sees the alert and
        // the button is enabled again.
        if (convertInrText.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showAlert(this, "Alert", "You don't have enough diamond to get more spin");
            convertButton.setEnabled(true);
        } else if (convertInrText.getText().toString().equalsIgnoreCase("") || !(Float.parseFloat(coinsText.getText().toString()) >= Float.parseFloat(convertInrText.getText().toString()))) {

            convertButton.setEnabled(true);
            AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, "Alert", "You don't have enough diamond to get more spin");
        } else {

            // coin carries the diamond cost and spin the chosen count, both read at send time.
            RequestParams params = new RequestParams();


            params.put("coin", convertInrText.getText().toString().trim());
            params.put("spin", selectedSpin.trim());


            try {
                // The request goes to the endpoint that getPayloadKey names. Its reply arrives
                // in onDataReceived with request id 1.
                new ApiClient(PelveNorYelllowDiamondToSpinActivity.this, this).sendRequest(true, ApiHelper.buildUrl(getPayloadKey(), PelveNorYelllowDiamondToSpinActivity.this), params, 1);
            } catch (Exception e) {
                e.printStackTrace();


            }


        }
    }

    public void setupToolbar(String toolbarTitle) {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();


            }
        });

        ((TextView)findViewById(R.id.toolbar_title)).setText(toolbarTitle);

    }

    @Override
    public void onDataReceived(JSONObject responseObject, int requestId) {

        // Enabled first, so any reply, whatever its status, allows another attempt.
        convertButton.setEnabled(true);
        if (requestId == 1) {

            ConfigResponse response = new Gson().fromJson(responseObject.toString(), ConfigResponse.class);

            if (response.getStatus() == 1) {
                AppUtils.updateUserInfo(PelveNorYelllowDiamondToSpinActivity.this, response.getData());


                // Uses the count from the last convert tap.
                successCoinText.setText("Successfully Convert " + selectedSpin.trim() + " Spin.");
                successInrText.setText("Yeah ! I got it Spin " );
                successLayout.setVisibility(View.VISIBLE);
                // Runs after updateUserInfo and rereads the saved user data, so the balance and
                // limits shown are refreshed.
                loadUserData();



            } else {
                AppUtils.showAlert(PelveNorYelllowDiamondToSpinActivity.this, getResources().getString(R.string.msg_alert), response.getMsg());
            }
        }
    }



    @Override
    public void onAdDismissed() {

        convertSpin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When detectVpnOrRoot returns true, only an exit dialog shows and no layout or views are
        // set up.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getString(R.string.msg_alert_root_vpn));
      }
        else {

            setContentView(R.layout.activity_yellowdiatospin);
            setupToolbar("Get Extra Spin");
            initBanner();
            loadInterstitialAd();
            if (AppUtils.detectVpnOrRoot(this)) {
                AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            } else {
                requestHelper = new ApiHelper(this);
                // initViews must run before loadUserData, which writes into the views it finds.
                initViews();

                loadUserData();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the check each time the screen returns to the foreground, not only on creation.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getString(R.string.msg_alert_root_vpn));
        }
    }

    // Key passed to ApiHelper.buildUrl for the convert request
    public String getPayloadKey() {
        return " mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LcIwM0EN1hcwdgHuxXUuK9jkLX9iJIGTBevVB67lqE4xFGG83WHrATw7Zc3dWeHrw=";
    }

}
