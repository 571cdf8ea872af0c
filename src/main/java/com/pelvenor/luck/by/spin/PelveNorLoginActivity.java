/*
 * Signs the user in with a Google account and routes them according to the server's answer.
 * onCreate blocks rooted or VPN devices. Otherwise it binds views, builds an auto-managed
 * GoogleApiClient, stores a OneSignal push id if none is saved, and creates the progress dialog. A
 * tap starts the sign-in intent, and onActivityResult passes a successful account to requestLogin.
 * requestLogin posts the account details with tag 1 and keeps the account and login type in
 * fields. onDataReceived uses is_user_exist to pick a route. Value 1 saves the session and opens
 * the country, web view, update or main screen. Value 2 opens the referral screen. Any other value
 * signs out and shows the message.
 */
package com.pelvenor.luck.by.spin;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.UserExistResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class PelveNorLoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, DataCallback {

    /**
     * Request code that onActivityResult matches to recognise the sign-in result.
     */
    private static final int RC_SIGN_IN = 7;
    TextView privacyText, problemHelpText, moreHelpText;
    ApiHelper urlHelper;
    SweetAlertDialog progressDialog;
    GoogleSignInAccount googleAccount;
    JSONObject savedJson;
    /**
     * Static text with the device identifiers. It is built in bindViews and rebuilt each time the
     * problem-help text is tapped.
     */
    public static String supportInfo;
    /**
     * requestLogin sets loginType to 2 for Google, and it is saved as a string in LOGIN_TYPE.
     * isDailySpinJpShow stays 0 unless the response carries is_daily_spin_jp_show.
     */
    int loginType = 0, isDailySpinJpShow = 0;
    private GoogleApiClient googleApiClient;
    ImageView facebookButton, googleButton;
    TextView privacyView;

    /**
     * Hands the Google account to the referral screen with LOGIN_TYPE as an int extra of 2.
     * Because of the "" + prefix, a null display name or email arrives as the text "null". The id
     * and id token are passed as they are, null or not.
     */
    private void openReferral(GoogleSignInAccount account) {
        String userImageUrl = "";
        if (account.getPhotoUrl() != null) {
            userImageUrl = "" + account.getPhotoUrl().toString();
        }
        Intent intent = new Intent(PelveNorLoginActivity.this, PelveNorReferralActivity.class);
        intent.putExtra(PrefKeys.NAME, "" + account.getDisplayName());
        intent.putExtra(PrefKeys.EMAIL, "" + account.getEmail());
        intent.putExtra(PrefKeys.PROFILE_IMAGE, "" + userImageUrl);
        intent.putExtra(PrefKeys.FACEBOOK_ID, "");
        intent.putExtra(PrefKeys.GOOGLE_ID, account.getId());
        intent.putExtra("id_token", account.getIdToken());
        intent.putExtra(PrefKeys.LOGIN_TYPE, 2);
        startActivity(intent);
        finish();
    }

    private void openUrl(String url) {
        AppUtils.saveBoolean(PelveNorLoginActivity.this, PrefKeys.IS_LOGIN, false);
        AppUtils.saveString(PelveNorLoginActivity.this, PrefKeys.USER_DATA, "");
        AppUtils.saveString(PelveNorLoginActivity.this, PrefKeys.LOGIN_TYPE, "");
        if (url.toLowerCase().trim().contains("http://play.google.com")) {
            // Opens this app's own package page, whatever store URL was passed in.
            final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Keeps the type, JSON and account in fields because the reply arrives later in
     * onDataReceived, and the is_user_exist 2 branch needs googleAccount then. The only caller,
     * handleSignInResult, passes type 2 and a null JSON object.
     */
    private void requestLogin(int type, GoogleSignInAccount googleSignInAccount, JSONObject jsonObject) {

        loginType = type;
        savedJson = jsonObject;
        googleAccount = googleSignInAccount;
        RequestParams params = new RequestParams();
        ApiClient apiClient = new ApiClient(PelveNorLoginActivity.this, this);

        String userImageUrl = "";
        if (googleSignInAccount.getPhotoUrl() != null) {
            userImageUrl = "" + googleSignInAccount.getPhotoUrl().toString();
        }
        params.put(PrefKeys.NAME, googleSignInAccount.getDisplayName());
        params.put(PrefKeys.EMAIL, googleSignInAccount.getEmail());
        // A missing photo URL is sent as an empty string rather than left out.
        params.put(PrefKeys.PROFILE_IMAGE, "" + userImageUrl);
        params.put("user_app_id", googleSignInAccount.getIdToken());
        params.put(PrefKeys.GOOGLE_ID, googleSignInAccount.getId());
        params.put(PrefKeys.DEVICE_INFO, AppUtils.getEmptyJson(PelveNorLoginActivity.this));
        // Sends whatever push id is stored at this moment. That may still be empty if the
        // OneSignal callback has not saved one yet.
        params.put(PrefKeys.PUSH_ID, AppUtils.getPrefString(PelveNorLoginActivity.this, PrefKeys.PUSH_ID));
        try {
            String key = getRequestKey();
            key = ApiHelper.buildUrl(key, this);
            // "_new" is appended after buildUrl, so it goes onto the end of the finished URL. Tag
            // 1 routes the reply to onDataReceived.
            apiClient.sendRequest(true, key + "_new", params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void captureOneSignalId() {
        // The callback saves registrationId under PUSH_ID and ignores userId.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                AppUtils.saveString(PelveNorLoginActivity.this, PrefKeys.PUSH_ID, registrationId);
            }
        });
    }

    private void signOutGoogle() {
        // Without Google Play services the auto-managed client is disconnected, and signOut would throw.
        if (googleApiClient.isConnected())
        Auth.GoogleSignInApi.signOut(googleApiClient)
                .setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                            }
                        });
    }

    /**
     * Only a successful result gives requestLogin an account. Any failure, including a cancelled
     * chooser, shows a generic error dialog.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            requestLogin(2, result.getSignInAccount(), null);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong!").show();
        }

    }

    private void setupGoogleClient() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle. Unresolved
        // connection failures are reported to onConnectionFailed, which does nothing.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // This is the same tv_privacy view that bindViews stores as privacyText and underlines.
        privacyView = findViewById(R.id.tv_privacy);

        privacyView.setOnClickListener(view -> {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/home"));
            startActivity(intent);
        });
    }

    /**
     * The progress dialog exists before any tap, because onCreate creates it before returning. It
     * is not cancelable and stays up until onActivityResult dismisses it.
     */
    private void startGoogleSignIn() {
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * The same JSON is parsed twice. UserExistResponse supplies the status and is_user_exist for
     * routing, and ConfigResponse supplies the user and config data.
     */
    @Override
    public void onDataReceived(JSONObject data, int tag) {
        if (tag == 1) {
            Gson gson = new Gson();
            UserExistResponse existResponse = gson.fromJson(data.toString(), UserExistResponse.class);
            if (existResponse.getStatus() == 1) {
                if (existResponse.getIsUserExist() == 1) {
                    ConfigResponse configResponse = gson.fromJson(data.toString(), ConfigResponse.class);
                    try {
                        // The field is optional. If it is missing or not an int, the exception is
                        // swallowed and the earlier value, 0 by default, is kept.
                        isDailySpinJpShow = data.getInt("is_daily_spin_jp_show");
                    } catch (Exception ex) {

                    }
                    // The session is saved before any routing. PelveNorCountryCodeActivity reads
                    // USER_DATA in its onCreate, so it must already be stored when that screen
                    // opens.
                    AppUtils.saveString(PelveNorLoginActivity.this, PrefKeys.USER_DATA, data.toString());
                    AppUtils.saveString(PelveNorLoginActivity.this, PrefKeys.LOGIN_TYPE, loginType + "");
                    AppUtils.saveBoolean(PelveNorLoginActivity.this, PrefKeys.IS_LOGIN, true);
                    // TextUtils.isEmpty treats null and "" alike, so either one sends the user to
                    // choose a country.
                    if (TextUtils.isEmpty(configResponse.getData().getCountryCode())) {
                        startActivity(new Intent(PelveNorLoginActivity.this, PelveNorCountryCodeActivity.class));
                        finish();
                    } else {
                        if (configResponse.getData().getCountryCode().equals("")) {
                            startActivity(new Intent(PelveNorLoginActivity.this, PelveNorCountryCodeActivity.class));
                            finish();
                        } else {

                            AppUtils.countryCode = configResponse.getData().getCountryCode();
                            String newUpdateVersion = configResponse.getConfigData().getKeyNewUpdate();
                            // Any value other than "1", ignoring case, opens the web view with
                            // newAppLink instead of the app.
                            if (!configResponse.getConfigData().getIsAppLive().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getApplicationContext(), PelveNorWebviewActivity.class);
                                intent.putExtra("link", configResponse.getConfigData().getNewAppLink());
                                startActivity(intent);
                                finish();
                            } else {
                                // The update prompt appears only when none of newUpdateVersion, the app
                                // version or the build version equals "9.0". These are string
                                // comparisons, so "9" or "9.00" don't match.
                                if ((!newUpdateVersion.equalsIgnoreCase(BuildConfig.VERSION_NAME) && !configResponse.getConfigData().getVersionCode().equalsIgnoreCase(BuildConfig.VERSION_NAME) && !configResponse.getConfigData().getVersionCodeOld().equalsIgnoreCase(BuildConfig.VERSION_NAME))
                                ) {
                                    // The prompt appears only when VERSION_NAME equals none of
                                    // keyNewUpdate, versionCode and versionCodeOld. For example,
                                    // with VERSION_NAME "1.2", keyNewUpdate "1.3" and versionCode
                                    // "1.2", the second comparison matches and the user goes to
                                    // the main screen. The dialog can't be cancelled, so the user
                                    // must choose Update or Exit App.
                                    new AlertDialog.Builder(this)
                                            .setTitle("Update App")
                                            .setCancelable(false)
                                            .setMessage("Please update new version")
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // openUrl clears the saved session before opening
                                                    // the update link, so after updating the user has to
                                                    // sign in again.
                                                    openUrl(configResponse.getConfigData().getUpdateAppUrl());
                                                }
                                            })
                                            .setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Passes the is_daily_spin_jp_show value read above, or 0 if
                                    // it was absent.
                                    Intent intent = new Intent(this, PelveNorMainActivity.class);
                                    intent.putExtra("is_daily_spin_jp_show", isDailySpinJpShow);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        }
                    }

                } else if (existResponse.getIsUserExist() == 2) {
                    // Value 2 opens the referral screen with the account that requestLogin stored.
                    openReferral(googleAccount);
                } else {
                    // Any other is_user_exist value signs the Google account out and shows the
                    // server's message.
                    signOutGoogle();
                    AppUtils.showAlert(PelveNorLoginActivity.this, getResources().getString(R.string.msg_oops), existResponse.getMsg());
                }
            } else {
                signOutGoogle();
                AppUtils.showAlert(PelveNorLoginActivity.this, getResources().getString(R.string.msg_oops), existResponse.getMsg());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses the loading dialog from startGoogleSignIn whatever result came back.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismissWithAnimation();
            }
        }
        // Only the sign-in request code is handled; any other result is ignored after the dialog
        // is dismissed.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As on the country screen, a rooted or VPN device gets only the exit dialog, and no views
        // or Google client are set up.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_login_pelvenor);

            urlHelper = new ApiHelper(this);
            bindViews();
            setupGoogleClient();
            // A push id is requested only when none is stored yet.
            String oneSignalId = AppUtils.getPrefString(this, PrefKeys.PUSH_ID);
            if (oneSignalId.equals("")) {
                captureOneSignalId();
            }
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    public void bindViews() {
        facebookButton = findViewById(R.id.iv_fb);
        googleButton = findViewById(R.id.iv_gplus);

        // The iv_fb image starts Google sign-in. iv_gplus is bound to googleButton but gets no
        // listener here.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });
        privacyText = findViewById(R.id.tv_privacy);
        problemHelpText = findViewById(R.id.tv_problem_help);
        moreHelpText = findViewById(R.id.tv_more_help);
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        moreHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactIntent = new Intent(PelveNorLoginActivity.this, PelveNorContactUsActivity.class);
                startActivity(contactIntent);
            }
        });
        // Builds the support text from the Android ID, the GSF id and the serial number. The tap
        // handler below rebuilds it, so the copied text reflects the values at tap time.
        supportInfo = "Lucky By Spin Login problem is \n\n";
        supportInfo += "Limp Bost Ser ID :" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        supportInfo += "\nLGonel Bser SFID :" + AppUtils.getGsfId(this);

        supportInfo += "\nLBSerial Text :" + AppUtils.getSerialNumber();

        problemHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportInfo = "";
                supportInfo = "Lucky By Spin Login problem is \n\n";
                supportInfo += "Limp Bost Ser ID :" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                supportInfo += "\nLGonel Bser SFID :" + AppUtils.getGsfId(PelveNorLoginActivity.this);

                supportInfo += "\nLBSerial Text :" + AppUtils.getSerialNumber();

                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", supportInfo));
                Toast.makeText(getApplicationContext(), "Problem Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a fixed encoded string that buildUrl turns into the login endpoint, and requestLogin
     * then appends "_new" to it.
     */
    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhX+DX7jqr/e/u+tpV9HlpF33fCbt/9q09t9D6KHEj+VPVCaXz7yFPwS7V0ZqDAgt6yw==";
    }

}
