/*
 * Lets the user trade the stored diamond balance for spins. onCreate parses the cached user config
 * from preferences and wires the views. It then runs loadSpinRate, which fills the labels and sets
 * the rate and both count limits, and a text watcher shows the diamond cost as the count times
 * that rate. A valid tap disables the button and shows the interstitial, and the ad helper's
 * onAdDismissed runs submitConversion, which compares the cost with the displayed balance and
 * posts request code 1. onDataReceived re-enables the button, stores the returned user data and
 * runs loadSpinRate again.
 */
package com.pelvenor.luck.by.spin.luckbyspingetmorespin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONObject;

/**
 * Screen that turns the diamond balance into extra spins: it checks the entered spin count against
 * limits from the cached config, then posts the request once the ad helper calls onAdDismissed.
 */
public class PelveNorBlueDiamondToSpinActivity extends AppCompatActivity implements DataCallback, ActionListener {



    ImageView happinessImage;
    TextView coinsText;
    TextView coinRateText;
    TextView rateInrText;
    TextView minimumCoinText;
    TextView convertButton;
    TextView noteText;
    EditText spinInput;
    TextView convertInrText;
    ApiHelper apiHelper;
    ConfigResponse spinInfo;
    LinearLayout successLayout;
    TextView successCoinText;
    TextView successInrText;
    String rateValue = "";
    /**
     * Diamonds per spin, copied from rateValue by loadSpinRate. Until that runs it stays 0, so the
     * watcher would show a cost of 0.00.
     */
    float conversionRate = 0;
    int rateInt = 0;
    /**
     * Upper bound for one conversion. It is 50 only until loadSpinRate replaces it with the
     * per-day limit from config.
     */
    int maxConvertSpin = 50;
    /**
     * The click handler lets a count through only if it is at most this value. loadSpinRate sets
     * it to the same per-day limit as maxConvertSpin.
     */
    int minDiamond = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves every view null. onResume repeats this check and
        // also returns, which keeps it from writing to coinsText.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_bluediamondtospin);
        setupToolbar("Get Extra Spin");
        // Passing this as the listener lets the ad helper call onAdDismissed here, and that call
        // starts the request.
        loadInterstitialAd();
        loadBanner();
        apiHelper = new ApiHelper(this);
        // The cached config JSON is parsed here; onResume parses it again for the balance.
        String info = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
        spinInfo = new Gson().fromJson(info, ConfigResponse.class);

        // Order matters here: loadSpinRate writes into the views that initViews looks up.
        initViews();
        loadSpinRate();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        // Shows the balance from the stored config, which a conversion has refreshed.
        spinInfo = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        coinsText.setText(spinInfo.getData().getTotalDiamond());

    }

    private void initViews() {
        coinsText = findViewById(R.id.tv_coins);
        coinRateText = findViewById(R.id.tv_coin_rate);
        rateInrText = findViewById(R.id.tv_rate_inr);
        minimumCoinText = findViewById(R.id.tv_minimum_coin);
        convertButton = findViewById(R.id.tv_convert);
        convertInrText = findViewById(R.id.tv_convert_inr);
        noteText = findViewById(R.id.ct_note);
        successCoinText = findViewById(R.id.tv_success_coin);
        successInrText = findViewById(R.id.tv_success_inr);
        happinessImage = findViewById(R.id.iv_happiness);
        successLayout = findViewById(R.id.ll_sucess);
        spinInput = findViewById(R.id.et_transfer);
        spinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the cost as count times conversionRate with two decimals. For
                // example, input 3 at rate 10 shows 30.00. An emptied field keeps the last cost
                // shown, and text that is not a number makes parseFloat throw.
                if (!spinInput.getText().toString().trim().equalsIgnoreCase("")) {
                    float multiply = Float.parseFloat(spinInput.getText().toString()) * conversionRate;
                    convertInrText.setText(String.format("%.2f", multiply));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int spinCount = 0;
                if (spinInput.getText().toString().trim().equals("")) {
                    AppUtils.showAlert(PelveNorBlueDiamondToSpinActivity.this, getString(R.string.msg_alert), "Enter Valid Spin ");
                    return;

                } else {

                    // parseInt throws NumberFormatException on anything but a whole number, such
                    // as 2.5. With a per-day limit of 5: 7 gets the maximum alert, 0 gets the
                    // not-enough alert, and 3 goes on to the ad.
                    spinCount = Integer.parseInt(spinInput.getText().toString().trim());
                    if (spinCount > maxConvertSpin) {
                        AppUtils.showAlert(PelveNorBlueDiamondToSpinActivity.this, getResources().getString(R.string.msg_alert), "Maximum value for Convert spin is " + maxConvertSpin);
                    } else if (!spinInput.getText().toString().trim().equalsIgnoreCase("") && Integer.parseInt(spinInput.getText().toString().trim()) >= 1) {
                        if (Integer.parseInt(spinInput.getText().toString()) <= minDiamond) {
                            // Disabled so a second tap cannot start another ad and request. The
                            // rejecting branches of submitConversion and onDataReceived turn it
                            // back on.
                            convertButton.setEnabled(false);
                            // The conversion is sent from onAdDismissed, after the ad helper calls
                            // back, not straight from this click.
                            ActionHelper.showInterstitial(PelveNorBlueDiamondToSpinActivity.this);
                        } else {
                            AppUtils.showAlert(PelveNorBlueDiamondToSpinActivity.this, getResources().getString(R.string.msg_alert), "Please required minimum diamond is " + minDiamond);
                        }

                    } else {
                        AppUtils.showAlert(PelveNorBlueDiamondToSpinActivity.this, getString(R.string.msg_alert), "You have not enough diamond");
                    }
                }
            }
        });
    }

    private void loadBanner() {

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(this, bannerContainer);
    }

    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * Reparses the cached config on every call, so after a conversion it picks up whatever
     * preferences then hold. The country code IN chooses between the two diamond rates.
     */
    private void loadSpinRate() {
        String info = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
        ConfigResponse config = new Gson().fromJson(info, ConfigResponse.class);

        if (config != null) {
            if (AppUtils.countryCode.equals("IN"))
                rateValue = config.getConfigData().getBlueDiamonToSpin();
            else
                rateValue = config.getConfigData().getGreenDiamonToSpin();
        }

        // parseInt throws if the limit or rate in config is not integer text. Example: a limit of
        // 5 and a rate of 10 give maxConvertSpin 5, minDiamond 5, rateInt 10 and conversionRate
        // 10.0.
        if (config != null) {
            rateInrText.setText("" + rateValue);
            coinsText.setText("" + config.getData().getTotalDiamond());
            noteText.setText("Note :Please input your diamond in multiple of Spin diamond rate of " + rateValue);
            coinRateText.setText("1");
            minimumCoinText.setText("You can Convert " + config.getConfigData().getBuySpinPerDayLimit() + " Spin per day maximum");
            maxConvertSpin = Integer.parseInt(config.getConfigData().getBuySpinPerDayLimit());
            minDiamond = Integer.parseInt(config.getConfigData().getBuySpinPerDayLimit());
            rateInt = Integer.parseInt(rateValue);
            conversionRate = Integer.parseInt(rateValue);
        }
    }

    /**
     * The cost label is empty only if nothing was ever typed. Otherwise the balance and cost
     * labels are both parsed and cut to int, so a balance of 29.9 against a cost of 30.00 compares
     * 29 < 30 and is refused.
     */
    public void submitConversion() {
        if (convertInrText.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showAlert(this, "Alert", "You don't have enough diamond to get more spin");
            convertButton.setEnabled(true);
            return;
        } else if (!convertInrText.getText().toString().equalsIgnoreCase("") && (int) Float.parseFloat(coinsText.getText().toString()) < (int) Float.parseFloat(convertInrText.getText().toString())) {
            convertButton.setEnabled(true);
            AppUtils.showAlert(this, "Alert", "You don't have enough diamond to get more spin");
        } else {
            RequestParams params = new RequestParams();
            // The formatted cost string, such as 30.00, is sent as coin, and the typed count is
            // sent as spin.
            params.put("coin", convertInrText.getText().toString().trim());
            params.put("spin", spinInput.getText().toString().trim());
            try {
                // Request code 1 is the code onDataReceived handles. Any exception from building
                // or sending the request is only printed.
                new ApiClient(this, this).sendRequest(true, ApiHelper.buildUrl(getApiKey(), this), params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wires the layout's own back icon to onBackPressed and writes the title into the layout's
     * title view.
     */
    public void setupToolbar(String title) {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelveNorBlueDiamondToSpinActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    @Override
    public void onDataReceived(JSONObject result, int requestCode) {
        // Re-enabled first so that every response frees the button, including one with another
        // code or a failed status.
        convertButton.setEnabled(true);
        if (requestCode == 1) {
            ConfigResponse responseData = new Gson().fromJson(result.toString(), ConfigResponse.class);

            if (responseData.getStatus()==1) {

                AppUtils.updateUserInfo(this, responseData.getData());
                // Reads the typed count before the field is cleared below. loadSpinRate then
                // refreshes the labels and balance from preferences.
                successCoinText.setText("Successfully Convert " + spinInput.getText().toString().trim() + " Spin.");
                successInrText.setText("Yeah ! I got it Spin ");
                successLayout.setVisibility(View.VISIBLE);
                spinInput.setText("");
                loadSpinRate();
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_alert), responseData.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        submitConversion();
    }

    /**
     * Fixed value handed to ApiHelper.buildUrl, whose result is the URL that submitConversion
     * posts to.
     */
    public String getApiKey() {
        return "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfFeG+NgfXuuHxwGKY9DFkPK4iHdKanj6pJ+/LBFg/BQyr5iUd9f3bsUSPo/8fnUqIw=";
    }

}
