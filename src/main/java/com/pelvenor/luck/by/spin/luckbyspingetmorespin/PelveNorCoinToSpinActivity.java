/*
 * Lets the user trade coins for spins. onCreate parses the cached user config before initViews,
 * because initViews needs it as the default for the shown balance. loadSpinRate then sets the rate
 * and both limits from config. The watcher shows the coin cost, a valid tap disables the button
 * and shows the interstitial, and onAdDismissed runs submitConversion, which compares the cost
 * with the shown balance and posts request code 1. The displayed balance comes from the coin_count
 * preference, which onDataReceived rewrites from the server reply before running loadSpinRate
 * again.
 */
package com.pelvenor.luck.by.spin.luckbyspingetmorespin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
 * Screen that turns the coin balance into extra spins: it checks the entered count against config
 * limits, then posts once the ad helper calls onAdDismissed.
 */
public class PelveNorCoinToSpinActivity extends AppCompatActivity implements DataCallback, ActionListener {


    /**
     * Installed as the support action bar in onCreate. The visible back icon is wired separately
     * in setupToolbar.
     */
    Toolbar toolbar;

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
     * Coins per spin, set from rateValue by loadSpinRate. It stays 0 until then, so the watcher
     * would show a cost of 0.00.
     */
    float conversionRate = 0;
    int rateInt = 0;
    /**
     * Largest count one conversion accepts. The 50 here holds only until loadSpinRate sets it to
     * the per-day limit.
     */
    int maxConvertSpin = 50;
    /**
     * The click handler passes a count only if it is at most this value. loadSpinRate gives it the
     * same per-day limit as maxConvertSpin.
     */
    int minCoin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves every view null, so nothing below may run.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_extraspin_pelvenor);
        apiHelper = new ApiHelper(this);
        // Must be parsed before initViews, which reads its total coin balance as the fallback for
        // the shown balance.
        String info = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
        spinInfo = new Gson().fromJson(info, ConfigResponse.class);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar("Get Extra Spin");
        initViews();

        // A second root/VPN check. If it fires here, the layout is already set, but the rate,
        // banner and interstitial never load.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        loadSpinRate();

        loadBanner();
        // Registering this as the listener is what makes the ad helper call onAdDismissed here.
        loadInterstitialAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Finishes on the toolbar home item. The call still falls through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing follows the dialog, so the check needs no return. This screen refreshes its
        // balance in onDataReceived, not on resume.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));

        }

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
                // Recomputes the cost as count times conversionRate to two decimals. For example,
                // 4 spins at rate 25 show 100.00. An emptied field leaves the last cost in place,
                // and non-numeric text makes parseFloat throw.
                if (!spinInput.getText().toString().trim().equalsIgnoreCase("")) {
                    float value = Float.parseFloat(spinInput.getText().toString()) * conversionRate;
                    convertInrText.setText(String.format("%.2f", value));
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
                    AppUtils.showAlert(PelveNorCoinToSpinActivity.this, getResources().getString(R.string.msg_alert), "Enter Valid Spin ");
                    return;

                } else {

                    // parseInt throws NumberFormatException on anything but a whole number. With a
                    // per-day limit of 5: 6 gets the maximum alert, 0 gets the valid-coin alert,
                    // and 2 goes on to the ad.
                    spinCount = Integer.parseInt(spinInput.getText().toString().trim());
                    if (spinCount > maxConvertSpin) {
                        AppUtils.showAlert(PelveNorCoinToSpinActivity.this, getResources().getString(R.string.msg_alert), "Maximum value for Convert spin is " + maxConvertSpin);
                    } else if (!spinInput.getText().toString().trim().equalsIgnoreCase("") && Integer.parseInt(spinInput.getText().toString().trim()) >= 1) {
                        if (Integer.parseInt(spinInput.getText().toString()) <= minCoin) {
                            // Disabled so repeated taps cannot queue more ads or requests. It is
                            // turned back on by the rejecting branches of submitConversion or by
                            // onDataReceived.
                            convertButton.setEnabled(false);
                            // The request goes out from onAdDismissed once the ad helper calls back.
                            ActionHelper.showInterstitial(PelveNorCoinToSpinActivity.this);
                        } else {
                            AppUtils.showAlert(PelveNorCoinToSpinActivity.this, getResources().getString(R.string.msg_alert), "Please required minimum coin is " + minCoin);
                        }

                    } else {
                        AppUtils.showAlert(PelveNorCoinToSpinActivity.this, getString(R.string.msg_alert), "Please enter valid coin");
                    }


                }

            }
        });
        // The fallback argument is evaluated before the call, so spinInfo and its data must be
        // non-null here even when coin_count is already saved.
        coinsText.setText("" + AppUtils.getPrefStringWithDefault(PelveNorCoinToSpinActivity.this, "coin_count", spinInfo.getData().getTotalCoinBalance()));
    }

    private void loadBanner() {

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(this, bannerContainer);
    }

    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * Reparses the stored config on every call, and the country code IN picks which coin rate
     * applies. Unlike the balance label, none of the fields set here come from coin_count.
     */
    private void loadSpinRate() {
        String info = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
        ConfigResponse config = new Gson().fromJson(info, ConfigResponse.class);

        if (config != null) {
            if (AppUtils.countryCode.equals("IN"))
                rateValue = config.getConfigData().getBuySpinSpinCoinRate();
            else rateValue = config.getConfigData().getBuySpinSpinCoinRateOut();
        }

        // parseInt throws if the limit or rate is not integer text. Example: a limit of 5 and a
        // rate of 25 give maxConvertSpin 5, minCoin 5, rateInt 25 and conversionRate 25.0.
        if (config != null) {
            rateInrText.setText("" + rateValue);
            noteText.setText("Note :Please input your coin in multiple of Spin coin rate of " + rateValue);
            coinRateText.setText("1");
            minimumCoinText.setText("You can Convert " + config.getConfigData().getBuySpinPerDayLimit() + " Spin per day maximum");
            maxConvertSpin = Integer.parseInt(config.getConfigData().getBuySpinPerDayLimit());
            minCoin = Integer.parseInt(config.getConfigData().getBuySpinPerDayLimit());
            rateInt = Integer.parseInt(rateValue);
            conversionRate = Integer.parseInt(rateValue);
        }
    }

    /**
     * The cost label is empty only if nothing was typed yet. Otherwise the balance and cost are
     * compared as floats without truncation: 29.5 against 30.00 fails the >= test and is refused,
     * while equal values pass.
     */
    public void submitConversion() {
        if (convertInrText.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showAlert(PelveNorCoinToSpinActivity.this, "Alert", "You don't have enough coin to get more spin");
            convertButton.setEnabled(true);
        } else if ((!convertInrText.getText().toString().equalsIgnoreCase("")) && (!(Float.parseFloat(coinsText.getText().toString()) >= (Float.parseFloat(convertInrText.getText().toString()))))) {
            convertButton.setEnabled(true);
            AppUtils.showAlert(PelveNorCoinToSpinActivity.this, "Alert", "You don't have enough coin to get more spin");
        } else {
            RequestParams params = new RequestParams();
            // Sends the formatted cost string, such as 100.00, as coin and the typed count as
            // spin.
            params.put("coin", convertInrText.getText().toString().trim());
            params.put("spin", spinInput.getText().toString().trim());
            try {
                // Request code 1 matches the branch in onDataReceived. Exceptions from building or
                // sending the request are only printed.
                new ApiClient(this, this).sendRequest(true, ApiHelper.buildUrl(getApiKey(), this), params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wires the layout's back icon to onBackPressed and sets the title view's text.
     */
    public void setupToolbar(String title) {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PelveNorCoinToSpinActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    @Override
    public void onDataReceived(JSONObject result, int requestCode) {
        // Re-enabled before anything else, so every response frees the button whatever its code or
        // status.
        convertButton.setEnabled(true);
        if (requestCode == 1) {
            ConfigResponse responseData = new Gson().fromJson(result.toString(), ConfigResponse.class);
            if (responseData.getStatus()==1) {

                AppUtils.updateUserInfo(this, responseData.getData());
                // Captured before the field is cleared below. The new balance is saved under
                // coin_count and total_coin_count and then read back for display, so the label
                // matches what initViews shows on the next visit.
                String credited = spinInput.getText().toString().trim();
                AppUtils.saveString(this, "coin_count", responseData.getData().getTotalCoinBalance());
                AppUtils.saveString(this, "total_coin_count", "" + responseData.getData().getTotalCoinBalance());
                successCoinText.setText("Successfully Convert " + credited + " Spin.");
                successInrText.setText("Yeah ! I got it Spin ");
                successLayout.setVisibility(View.VISIBLE);
                spinInput.setText("");
                coinsText.setText("" + AppUtils.getPrefStringWithDefault(PelveNorCoinToSpinActivity.this, "coin_count", spinInfo.getData().getTotalCoinBalance()));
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
     * Fixed value passed to ApiHelper.buildUrl, whose result is the URL that submitConversion
     * posts to.
     */
    public String getApiKey() {
        return "mub0ijYRjlxWGTozgnrhX9cyeAIY+O6CA6S/MZRpnfEUVa+KtNSpgLTxpavfCJzYWJaOFJKBaJGegDo60i1UUQ==";
    }


}
