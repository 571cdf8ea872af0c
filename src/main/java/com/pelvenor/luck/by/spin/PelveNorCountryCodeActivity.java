/*
 * Lets a signed-in user pick or confirm a country and sends that code to the server. onCreate
 * blocks rooted or VPN devices. Otherwise it reads the stored USER_DATA response, then either
 * fills the spinner from the countries.json asset or hides it and reuses the stored code. Tapping
 * submit goes through an interstitial, and the ActionListener callback onAdDismissed then calls
 * submitCountryCode. The server reply comes back in onDataReceived with tag 1. On success it saves
 * the session and opens the main screen. selectedCode and the static AppUtils.countryCode are the
 * state shared across these steps.
 */
package com.pelvenor.luck.by.spin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.adapter.CountryAdapter;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.Country;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelveNorCountryCodeActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, AdapterView.OnItemSelectedListener, ActionListener {


    Button submitButton, exitButton;
    ApiHelper urlHelper;
    Spinner countrySpinner;
    /**
     * Filled once in onCreate. The spinner adapter is built from this same list, so a spinner
     * position indexes straight into it.
     */
    ArrayList<Country> countries = new ArrayList<>();
    private ConfigResponse apiResponse;
    /**
     * Set either by a spinner selection or from the stored country code. submitCountryCode rejects
     * only "shiv", so any other value, including this empty default, is put into the request.
     */
    String selectedCode = "";


    private void submitCountryCode() {
        // "shiv" is the placeholder code meaning no country was chosen
        if (selectedCode.equals("shiv")) {
            AppUtils.showAlert(PelveNorCountryCodeActivity.this, "Error", "Please select your country");
        } else {
            RequestParams params = new RequestParams();
            ApiClient apiClient = new ApiClient(PelveNorCountryCodeActivity.this, this);
            params.put("country_code", selectedCode);
            try {
                String key = getRequestKey();
                // The stored key is passed through ApiHelper.buildUrl before use as the request
                // endpoint.
                key = ApiHelper.buildUrl(key, this);
                // Tag 1 is the only tag onDataReceived handles, so the reply to this request is
                // routed to its success branch.
                apiClient.sendRequest(true, key, params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        submitButton = findViewById(R.id.btn_submit);
        exitButton = findViewById(R.id.btn_exit);
        countrySpinner = findViewById(R.id.spn_country);
        submitButton.setOnClickListener(this);
        // The exit button's listener is attached later in onCreate, after the spinner has been set
        // up.
        countrySpinner.setOnItemSelectedListener(this);

    }

    private void loadBanner(Activity activity) {
        LinearLayout adView = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, adView);
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the default
     * charset. On IOException it returns "". The JSONArray in onCreate then throws JSONException,
     * which is caught, so the spinner is left without an adapter.
     */
    public String readAssetFile(String file) {
        String json = "";
        try {
            InputStream is = getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);

        } catch (IOException ex) {
            return json;
        }

        return json;

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i maps directly to countries, because the adapter was built from that list.
        selectedCode = countries.get(i).getCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    void loadAds() {
        AdHelper.loadInterstitial(PelveNorCountryCodeActivity.this, this);
    }

    @Override
    public void onDataReceived(JSONObject data, int tag) {
        if (tag == 1) {
            Gson gson = new Gson();
            ConfigResponse configResponse = gson.fromJson(data.toString(), ConfigResponse.class);
            // Status 1 means success. Any other status shows the server's msg and keeps the user
            // on this screen.
            if (configResponse.getStatus() == 1) {
                AppUtils.countryCode = configResponse.getData().getCountryCode();

                // The whole raw response replaces USER_DATA, so the next onCreate here reads the
                // updated country code.
                AppUtils.saveString(PelveNorCountryCodeActivity.this, PrefKeys.USER_DATA, data.toString());
                AppUtils.saveBoolean(PelveNorCountryCodeActivity.this, PrefKeys.IS_LOGIN, true);
                // LOGIN_TYPE is copied from the launching intent; without the extra the stored
                // type stays.
                AppUtils.saveString(PelveNorCountryCodeActivity.this, PrefKeys.LOGIN_TYPE, getIntent().hasExtra(PrefKeys.LOGIN_TYPE) ? "" + getIntent().getIntExtra(PrefKeys.LOGIN_TYPE, 0) : AppUtils.getPrefString(this, PrefKeys.LOGIN_TYPE));
                startActivity(new Intent(PelveNorCountryCodeActivity.this, PelveNorMainActivity.class));
                // Finishing removes this screen from the back stack, so Back from the main screen
                // doesn't return here.
                finish();

            } else {
                AppUtils.showAlert(PelveNorCountryCodeActivity.this, getResources().getString(R.string.msg_oops), configResponse.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        submitCountryCode();
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_submit == view.getId()) {
            // Submission goes through ActionHelper.showInterstitial, with this activity as the
            // ActionListener.
            ActionHelper.showInterstitial(this);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a rooted or VPN device only the exit dialog is shown. No layout is set and no views
        // are bound.
        if (AppUtils.detectVpnOrRoot(this)) {

            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_countrycode_pelvenor);
            urlHelper = new ApiHelper(this);

            bindViews();
            loadBanner(PelveNorCountryCodeActivity.this);
            loadAds();

            Gson gson = new Gson();
            String data = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
            // Depends on USER_DATA already holding a response with a data object, such as the one
            // the login screen saves before it opens this activity.
            apiResponse = gson.fromJson(data, ConfigResponse.class);
            AppUtils.countryCode = apiResponse.getData().getCountryCode();
            if (AppUtils.countryCode == null || AppUtils.countryCode.equals("")) {
                countrySpinner.setVisibility(View.VISIBLE);
                try {
                    // Each element needs string fields name, dial_code and code. A missing key
                    // throws and jumps to the catch, so no adapter is set even if earlier entries
                    // were parsed.
                    JSONArray jsonArray = new JSONArray(readAssetFile("countries.json"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Country country = new Country();
                        country.setName(jsonArray.getJSONObject(i).getString("name"));
                        country.setDialCode(jsonArray.getJSONObject(i).getString("dial_code"));
                        country.setCode(jsonArray.getJSONObject(i).getString("code"));
                        countries.add(country);

                    }
                    if (countries.size() > 0) {
                        CountryAdapter adapter = new CountryAdapter(this, countries);
                        countrySpinner.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                countrySpinner.setVisibility(View.GONE);
                // With a stored code the user has nothing to choose, and submitting sends this
                // code unchanged.
                selectedCode = AppUtils.countryCode;
            }
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check on every return to the screen, so a VPN switched on while paused is
        // caught.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Returns a fixed encoded string that ApiHelper.buildUrl turns into the country-code endpoint.
     * The login screen uses a different string.
     */
    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv9S8L60Xvx7eDvyrudAi207kQS5H/6gpQ7vUPX9o0uS6A==";
    }
}
