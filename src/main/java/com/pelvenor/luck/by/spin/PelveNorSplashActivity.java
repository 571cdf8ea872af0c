/*
 * Decides where the app goes at start-up. onCreate stops at an exit dialog on a VPN or rooted
 * device, and otherwise runs the piracy check. Only the check's allow callback calls initViews,
 * which builds the Google sign-in client and checks the network. With a network, checkSession
 * either sends the stored session to the server or goes to login. The reply in onDataReceived is
 * saved as USER_DATA and then routes to the country-code screen, a web page when the app is not
 * live, the main screen when a server version matches VERSION_NAME, or an update dialog. Failing
 * statuses clear the session.
 */
package com.pelvenor.luck.by.spin;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONObject;

/**
 * Implements DataCallback so that ApiClient replies land in onDataReceived. It implements
 * OnConnectionFailedListener because buildGoogleClient passes this activity to enableAutoManage as
 * its failure listener.
 */
public class PelveNorSplashActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, DataCallback {
    ProgressBar progressBar;
    ApiHelper networkHelper;
    TextView messageView;
    CountDownTimer timer;
    PiracyChecker piracyChecker;
    private GoogleApiClient googleApiClient;
    /**
     * Set from is_daily_spin_jp_show in a status-1 reply and passed to PelveNorMainActivity under
     * the same key. It stays 0 if the field is absent or not an integer.
     */
    int dailySpinJpShow = 0;

    /**
     * Re-authenticates a stored session by sending the saved user id, user token and push id. The
     * reply arrives in onDataReceived with tag 1. Any exception is printed and swallowed,
     * including missing or malformed USER_DATA. In that case no request goes out and the screen
     * stays as it is.
     */
    private void sendAuthRequest() {
        try {
            ConfigResponse configResponse = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
            RequestParams params = new RequestParams();
            ApiClient apiClient = new ApiClient(this, this);
            params.put(PrefKeys.USER_ID, configResponse.getData().getId());
            params.put(PrefKeys.PARAM_USER_TOKEN, configResponse.getData().getUserToken());
            params.put(PrefKeys.PUSH_ID, AppUtils.getPrefString(this, PrefKeys.PUSH_ID));
            // ApiHelper.buildUrl builds the URL from getKeyValue, and "_new" is appended to it.
            // Tag 1 is the only tag onDataReceived acts on.
            apiClient.sendRequest(false, ApiHelper.buildUrl(getKeyValue(), this) + "_new", params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initViews. With no network, the only way out is the dialog's button, which
     * finishes the activity, so there is no retry.
     */
    private void checkConnection() {
        if (!AppUtils.isNetworkAvailable(this)) {
            new AlertDialog.Builder(this).setTitle("Info").setMessage("Internet not available,Check your internet connectivity and try again")
                    .setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).show();
        } else {
            // Progress 2 marks that a network was found. Progress 100 is set just before each
            // hand-off to another screen.
            progressBar.setProgress(2);
            registerOneSignal();
            checkSession();
        }
    }

    /**
     * IS_LOGIN chooses the path. True sends the saved session for checking and leaves the screen
     * waiting for onDataReceived. False or unset goes straight to PelveNorLoginActivity.
     */
    private void checkSession() {
        if (AppUtils.getPrefBoolean(this, PrefKeys.IS_LOGIN, false)) {
            sendAuthRequest();
        } else {
            progressBar.setProgress(100);
            startActivity(new Intent(this, PelveNorLoginActivity.class));
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stores the push token under PUSH_ID whenever the ids arrive. sendAuthRequest reads
     * whatever value is stored at that moment, so it may send an older or empty one if this
     * callback has not yet run.
     */
    private void registerOneSignal() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String pushToken) {
                AppUtils.saveString(PelveNorSplashActivity.this, PrefKeys.PUSH_ID, pushToken);
            }
        });
    }

    /**
     * enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
     * failures to onConnectionFailed. In this class the client is used only by signOutGoogle.
     * requestIdToken needs default_web_client_id from the resources.
     */
    private void buildGoogleClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .build())
                .build();
    }

    public void openStoreOrUrl(String url) {
        AppUtils.saveBoolean(this, PrefKeys.IS_LOGIN, false);
        AppUtils.saveString(this, PrefKeys.USER_DATA, "");
        AppUtils.saveString(this, PrefKeys.LOGIN_TYPE, "");
        if (url.toLowerCase().trim().contains("http://play.google.com")) {
            String appPackageName = getPackageName();
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(myIntent);

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

            }
            finish();
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_dialog);
        networkHelper = new ApiHelper(this);
        messageView = (TextView) findViewById(R.id.tv_message);
        buildGoogleClient();
        checkConnection();
    }

    /**
     * The sign-out result is ignored. It is called from the status-4 dialog just before the
     * activity restarts itself.
     */
    public void signOutGoogle() {
        // Without Google Play services the auto-managed client is disconnected, and signOut would throw.
        if (googleApiClient.isConnected())
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
            }
        });
    }

    /**
     * InstallerID.GOOGLE_PLAY makes the checker require installation from Google Play. doNotAllow
     * sends the user to CheckAppActivity and finishes. allow is the only path into initViews, so
     * no view or network work starts before the check answers.
     */
    public void checkPiracy() {
        piracyChecker = new PiracyChecker(this).enableInstallerId(InstallerID.GOOGLE_PLAY);
        piracyChecker.callback(new PiracyCheckerCallback() {
            @Override
            public void doNotAllow(PiracyCheckerError error, PirateApp app) {
                startActivity(new Intent(PelveNorSplashActivity.this, CheckAppActivity.class));
                finish();
            }

            @Override
            public void allow() {
                initViews();
            }
        });
        piracyChecker.start();
    }

    /**
     * The VPN or root check runs again here, so a device that turns on a VPN during the request
     * still stops at the exit dialog. Tags other than 1 are ignored.
     */
    @Override
    public void onDataReceived(JSONObject object, int tag) {
        if (AppUtils.detectVpnOrRoot(PelveNorSplashActivity.this)) {
            AppUtils.showExitDialog(PelveNorSplashActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        if (tag == 1) {
            // Status 1 continues with routing. Status 4 shows the server's message after clearing
            // the session. Any other value clears the session and returns to login.
            final ConfigResponse configResponse = new Gson().fromJson(object.toString(), ConfigResponse.class);
            if (configResponse.getStatus() == 1) {
                try {
                    // If the field is missing or not an integer, dailySpinJpShow keeps its value,
                    // which is 0 unless set earlier.
                    dailySpinJpShow = object.getInt("is_daily_spin_jp_show");
                } catch (Exception ignore) {
                }
                // The full reply replaces USER_DATA, so the next sendAuthRequest uses the
                // refreshed user id and token.
                AppUtils.saveString(PelveNorSplashActivity.this, PrefKeys.USER_DATA, object.toString());
                // A null or empty country code sends the user to PelveNorCountryCodeActivity
                // whatever isUserExist holds. Routing below continues only when a code is set.
                if (TextUtils.isEmpty(configResponse.getData().getCountryCode())) {
                    if (configResponse.getIsUserExist() == 1) {
                        progressBar.setProgress(100);
                        startActivity(new Intent(PelveNorSplashActivity.this, PelveNorCountryCodeActivity.class));
                        finish();
                        return;
                    }
                    if (TextUtils.isEmpty(configResponse.getData().getCountryCode())) {
                        progressBar.setProgress(100);
                        startActivity(new Intent(PelveNorSplashActivity.this, PelveNorCountryCodeActivity.class));
                        finish();
                        return;
                    }
                }
                // Kept in a static field on AppUtils, where later screens can read it.
                AppUtils.countryCode = configResponse.getData().getCountryCode();

                String version = configResponse.getConfigData().getVersionCode();

                // Any isAppLive value other than "1" (case-insensitive) opens
                // PelveNorWebviewActivity with newAppLink as the link extra, and the version check
                // is skipped.
                if (!configResponse.getConfigData().getIsAppLive().equalsIgnoreCase("1")) {
                    Intent webIntent = new Intent(getApplicationContext(), PelveNorWebviewActivity.class);
                    webIntent.putExtra("link", configResponse.getConfigData().getNewAppLink());
                    startActivity(webIntent);
                    finish();
                } else {
                    // The main screen opens when VERSION_NAME ("9.0") equals any one of
                    // versionCode, versionCodeOld or keyNewUpdate. For example, versionCode "10.0"
                    // with versionCodeOld "9.0" still passes. Otherwise a non-cancelable dialog
                    // offers an update through openStoreOrUrl or an exit.
                    if (version.equalsIgnoreCase(BuildConfig.VERSION_NAME)
                            || configResponse.getConfigData().getVersionCodeOld().equalsIgnoreCase(BuildConfig.VERSION_NAME)
                            || configResponse.getConfigData().getKeyNewUpdate().equalsIgnoreCase(BuildConfig.VERSION_NAME)) {
                        Intent intent = new Intent(PelveNorSplashActivity.this, PelveNorMainActivity.class);
                        intent.putExtra("is_daily_spin_jp_show", dailySpinJpShow);
                        startActivity(intent);
                        finish();
                    } else {
                        //Update Alert Dialog
                        new AlertDialog.Builder(PelveNorSplashActivity.this).setTitle("Update App").setCancelable(false)
                                .setMessage("Please update new version").setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openStoreOrUrl(configResponse.getConfigData().getUpdateAppUrl());
                                    }
                                })
                                .setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })

                                .show();
                    }
                }


            } else if (configResponse.getStatus() == 4) {
                // Status 4 clears USER_DATA and IS_LOGIN before the dialog appears, so even Cancel
                // leaves no stored session. Ok signs out of Google and restarts this activity with
                // its own intent, and that new start then takes the login path.
                AppUtils.saveString(PelveNorSplashActivity.this, PrefKeys.USER_DATA, "");
                AppUtils.saveBoolean(PelveNorSplashActivity.this, PrefKeys.IS_LOGIN, false);
                new AlertDialog.Builder(this).setTitle("" + getResources().getString(R.string.msg_oops)).setCancelable(false)
                        .setMessage(configResponse.getMsg()).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                signOutGoogle();
                                Intent intent = getIntent();
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).show();
            } else {
                // Clears all three session keys, matching openStoreOrUrl, before returning to
                // login.
                AppUtils.saveBoolean(PelveNorSplashActivity.this, PrefKeys.IS_LOGIN, false);
                AppUtils.saveString(PelveNorSplashActivity.this, PrefKeys.USER_DATA, "");
                AppUtils.saveString(PelveNorSplashActivity.this, PrefKeys.LOGIN_TYPE, "");
                startActivity(new Intent(PelveNorSplashActivity.this, PelveNorLoginActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a VPN or rooted device it returns before setContentView, so only the exit dialog
        // shows and the piracy check never starts.
        if (AppUtils.detectVpnOrRoot(PelveNorSplashActivity.this)) {
            AppUtils.showExitDialog(PelveNorSplashActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_splash_pelvenor);
        // The ad SDK is initialised here, and its own splash ad is turned off so that it does not
        // cover this screen.
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
        StartAppAd.disableSplash();

        checkPiracy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Passed to ApiHelper.buildUrl to form the session-check endpoint. The value is used exactly
     * as given.
     */
    public String getKeyValue() {
        return "mub0ijYRjlxWGTozgnrhX7Hfm04hi1hjIsSRFw4QNM2quNqnuReaF1t2KW+0bHW7DQtixJBHWy9N6NldrPz1Fg==";
    }
}
