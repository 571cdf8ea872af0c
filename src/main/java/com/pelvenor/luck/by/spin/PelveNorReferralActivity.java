/*
 * Finishes sign-up after a social login by collecting a mobile number, email, referral code and
 * country, then registering the user with the server. The launching intent carries the name,
 * email, profile image, tokens and one social id. onCreate takes the country from the SIM's ISO
 * code, or, when that is empty, from a spinner filled from countries.json in assets. Submitting
 * validates phone and email and shows an interstitial, and onAdDismissed sends the registration as
 * request code 1. onDataReceived stores the user JSON and login flags and opens the main screen on
 * status 1, or signs out of Google and shows the server message.
 */
package com.pelvenor.luck.by.spin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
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
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.rilixtech.CountryCodePicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelveNorReferralActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, DataCallback, AdapterView.OnItemSelectedListener, ActionListener {
    EditText mobileEdit, referralEdit, emailEdit;
    Button submitButton;
    Spinner countrySpinner;
    ApiHelper apiHelper;
    ArrayList<Country> countries = new ArrayList<>();
    /**
     * countryCode holds the upper-cased SIM ISO code or the code of the spinner's selected
     * country, and stays empty until one of them sets it.
     */
    String countryCode = "", simCountry = "";

    CountryCodePicker countryPicker;


    private GoogleApiClient googleApiClient;


    /**
     * Reads sign-in data from the launching intent. The FACEBOOK_ID and GOOGLE_ID extras must be
     * non-null, since equalsIgnoreCase is called on them.
     */
    private void submitRegistration() {
        if (countryCode.equals("shiv")) {
            AppUtils.showAlert(this, "Error", "Please select your country");
            return;
        }
        RequestParams params = new RequestParams();
        ApiClient apiClient = new ApiClient(this, this);
        params.put(PrefKeys.NAME, getIntent().getStringExtra(PrefKeys.NAME));
        params.put(PrefKeys.EMAIL, emailEdit.getText().toString());
        params.put("country_code", countryCode);
        params.put(PrefKeys.PROFILE_IMAGE, getIntent().getStringExtra(PrefKeys.PROFILE_IMAGE));
        params.put(PrefKeys.userAppId, getIntent().getStringExtra("id_token"));
        params.put(PrefKeys.fbAccessToken, getIntent().getStringExtra("fb_access_token"));
        // Only one social id is sent: the Facebook id when it is non-empty, otherwise the Google
        // id when non-empty, and neither when both are empty.
        if (!getIntent().getStringExtra(PrefKeys.FACEBOOK_ID).equalsIgnoreCase("")) {
            params.put(PrefKeys.FACEBOOK_ID, getIntent().getStringExtra(PrefKeys.FACEBOOK_ID));
        } else if (!getIntent().getStringExtra(PrefKeys.GOOGLE_ID).equalsIgnoreCase("")) {
            params.put(PrefKeys.GOOGLE_ID, getIntent().getStringExtra(PrefKeys.GOOGLE_ID));
        }
        // The dial code comes from the picker, separately from countryCode, so the two can name
        // different countries.
        params.put("mobile_code", countryPicker.getSelectedCountryCode());
        params.put(PrefKeys.mobile, mobileEdit.getText().toString().trim());
        params.put(PrefKeys.referralCode, referralEdit.getText().toString().trim() + "");
        params.put(PrefKeys.DEVICE_INFO, AppUtils.getEmptyJson(this));
        params.put(PrefKeys.PUSH_ID, AppUtils.getPrefString(this, PrefKeys.PUSH_ID));
        try {
            // "_new" is appended to the built URL, not to the key. Request code 1 is
            // matched in onDataReceived.
            apiClient.sendRequest(true, ApiHelper.buildUrl(getSecretKey(), this) + "_new", params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * buildGoogleClient runs first so googleApiClient exists before signOutGoogle can be called;
     * the email field is prefilled from the intent extra.
     */
    private void initViews() {
        buildGoogleClient();

        mobileEdit = findViewById(R.id.et_mobile);
        emailEdit = findViewById(R.id.et_email);
        String email = getIntent().getStringExtra(PrefKeys.EMAIL);
        emailEdit.setText(email);
        referralEdit = findViewById(R.id.et_referral);

        submitButton = findViewById(R.id.btn_submit);
        countrySpinner = findViewById(R.id.spn_country);
        countryPicker = findViewById(R.id.ccp);

        submitButton.setOnClickListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        // Binds the mobile field to the country code picker.
        countryPicker.registerPhoneNumberTextView(mobileEdit);
    }

    /**
     * Called only when registration returns a status other than 1; the sign-out result is ignored.
     */
    private void signOutGoogle() {
        // Without Google Play services the auto-managed client is disconnected, and signOut would throw.
        if (googleApiClient.isConnected())
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    private void buildGoogleClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports unresolved failures to onConnectionFailed here.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    /**
     * Sizes a buffer from available(), reads once, and builds the String with the platform default
     * charset.
     */
    public String readAssetFile(String filePath) {
        String data = "";
        try {
            InputStream is = getAssets().open(filePath);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            data = new String(buffer);

        } catch (IOException e) {
            // an unreadable asset yields an empty string
        }
        return data;
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Passes this activity as the ActionListener, whose onAdDismissed is what sends the
     * registration.
     */
    void preloadInterstitial() {
        AdHelper.loadInterstitial(this, this);
    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int requestCode) {
        if (requestCode == 1) {
            ConfigResponse configResponse = new Gson().fromJson(jsonObject.toString(), ConfigResponse.class);
            // On status 1 the raw reply JSON is stored under USER_DATA, not the parsed object;
            // other screens parse it back into ConfigResponse.
            if (configResponse.getStatus() == 1) {
                AppUtils.countryCode = configResponse.getData().getCountryCode();
                AppUtils.saveString(this, PrefKeys.USER_DATA, jsonObject.toString());
                AppUtils.saveBoolean(this, PrefKeys.IS_LOGIN, true);
                // The login type is stored as text, e.g. an int extra of 2 becomes "2", and "0"
                // when the extra is absent.
                AppUtils.saveString(this, PrefKeys.LOGIN_TYPE, "" + getIntent().getIntExtra(PrefKeys.LOGIN_TYPE, 0));
                startActivity(new Intent(this, PelveNorMainActivity.class));
                // Finishing removes this screen from the back stack, so back from the main screen
                // does not return to sign-up.
                finish();
            } else {
                signOutGoogle();
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), configResponse.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        // submitRegistration is called only from here, so every submission waits for the
        // interstitial to close.
        submitRegistration();
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_submit == view.getId()) {
            // Checks run in order and stop at the first failure: phone first, then an empty or
            // malformed email; only when both pass is the interstitial shown.
            if (!AppUtils.isValidPhone(mobileEdit.getText().toString().trim())) {
                Toast.makeText(this, "Please enter valid mobile", Toast.LENGTH_SHORT).show();
            } else if (emailEdit.getText().toString().equals("") || !CommonUtils.isValidEmail(emailEdit.getText().toString())) {
                Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show();
            } else {
                ActionHelper.showInterstitial(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_refferal_pelvenor);
        apiHelper = new ApiHelper(this);
        initViews();
        loadBanner(this);

        // Loaded up front so it can be shown on submit without waiting.
        preloadInterstitial();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is upper-cased, e.g. "in" becomes "IN"; an empty result means no SIM
        // country is known.
        simCountry = tm.getSimCountryIso().toUpperCase();

        if (simCountry.equals("")) {
            countrySpinner.setVisibility(View.VISIBLE);
            try {
                JSONArray array = new JSONArray(readAssetFile("countries.json"));
                for (int i = 0; i < array.length(); i++) {
                    Country country = new Country();
                    country.setName(array.getJSONObject(i).getString("name"));
                    country.setDialCode(array.getJSONObject(i).getString("dial_code"));
                    country.setCode(array.getJSONObject(i).getString("code"));
                    countries.add(country);
                }
                // The adapter is set only when at least one country was parsed; a JSON error stops
                // the loop at the bad entry and is only logged.
                if (countries.size() > 0) {
                    CountryAdapter adapter = new CountryAdapter(this, countries);
                    countrySpinner.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            countrySpinner.setVisibility(View.GONE);
            countryCode = simCountry;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes countries directly, so the adapter must list them in the same order
        // as the list.
        countryCode = countries.get(i).getCode();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    public String getSecretKey() {
        return "mub0ijYRjlxWGTozgnrhX7Hfm04hi1hjIsSRFw4QNM2quNqnuReaF1t2KW+0bHW7DQtixJBHWy9N6NldrPz1Fg==";
    }

}
