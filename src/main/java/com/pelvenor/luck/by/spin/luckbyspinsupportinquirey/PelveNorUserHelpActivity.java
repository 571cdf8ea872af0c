/*
 * Lets the user send a help inquiry and open the inquiry history screen. The submit button checks
 * the input and the cached coin balance, then shows an interstitial; only after that ad is
 * dismissed does onAdDismissed call submitQuery, which posts the trimmed text as request code 1.
 * onDataReceived reports the server's message and clears the input on success. The user data is
 * read from preferences once in onCreate and is not refreshed afterwards.
 */
package com.pelvenor.luck.by.spin.luckbyspinsupportinquirey;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.SimpleResponse;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONObject;

public class PelveNorUserHelpActivity extends AppCompatActivity implements DataCallback, ActionListener {
    Toolbar toolbar;
    Button submitButton;
    PelveNorCustomTextView historyButton;
    EditText queryInput;
    ApiHelper apiHelper;
    ConfigResponse userData;

    /**
     * Reads the input at send time, after the ad, so any edits made before the ad closed are
     * included.
     */
    private void submitQuery() {
        RequestParams requestParams = new RequestParams();
        ApiClient client = new ApiClient(this, this);
        requestParams.put(PrefKeys.queryKey, queryInput.getText().toString().trim());
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        queryInput = findViewById(R.id.et_query);
        submitButton = findViewById(R.id.btn_submit);
        historyButton = findViewById(R.id.btn_show_history);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty test trims the text, but the length test below does not. Twenty-five
                // spaces count as empty, while nineteen letters followed by one space pass the
                // twenty-character minimum.
                if (queryInput.getText().toString().trim().equalsIgnoreCase("")) {
                    new SweetAlertDialog(PelveNorUserHelpActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Alert")
                            .setContentText("Please enter some query")
                            .show();
                } else if (queryInput.getText().toString().length() >= 20 && queryInput.getText().toString().length() <= 5000) {
                    // Inquiries need at least 5,000 coins, taken from the balance cached at
                    // onCreate, so coins earned elsewhere since then are not counted.
                    if (Integer.parseInt(userData.getData().getTotalCoinBalance()) < 5000) {
                        new SweetAlertDialog(PelveNorUserHelpActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Alert")
                                .setContentText("Minimum 5,000 coins is require to submit your inquiry")
                                .show();
                    } else {
                        // The query is not sent here; it goes out from onAdDismissed once the
                        // interstitial is closed.
                        ActionHelper.showInterstitial(PelveNorUserHelpActivity.this);
                    }
                } else {
                    new SweetAlertDialog(PelveNorUserHelpActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Alert")
                            .setContentText("Please enter your query between 20 to 5000 character")
                            .show();
                }
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelveNorUserHelpActivity.this, PelveNorInquireyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadBanner() {
        LinearLayout container = findViewById(R.id.banner_container);
        AdHelper.showBanner(this, container);
    }

    private void loadAds() {
        AdHelper.loadInterstitial(this, this);
    }

    void setupToolbar(String title) {
        ImageView backIcon = findViewById(R.id.ic_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(title);
    }

    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0Ep5oxh3eR35GiP3zOYsPZQINw5CzfKWgTf1rXXZ/Dmdg==";
    }

    @Override
    public void onDataReceived(JSONObject data, int requestCode) {
        if (requestCode == 1) {
            SimpleResponse response = new Gson().fromJson(data.toString(), SimpleResponse.class);
            // On success the input is cleared so the same text is not sent again; on failure it is
            // kept so the user can retry.
            if (response.getStatus() == 1) {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_success), response.getMsg());
                queryInput.setText("");
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), response.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        submitQuery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the view fields null, so no listeners are
        // attached behind the exit dialog.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_helpuser_pelvenor);
        apiHelper = new ApiHelper(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        setupToolbar("Help");
        // Must be set before the user can tap submit, because the click handler parses the coin
        // balance from this object.
        userData = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        bindViews();
        loadBanner();
        loadAds();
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
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
    }
}
