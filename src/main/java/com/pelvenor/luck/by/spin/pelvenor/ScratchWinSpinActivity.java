/*
 * Runs a scratch card that grants spin chances. onCreate picks one entry of spinValues at random
 * and sets up the scratch view and the ads. Fully revealing the card calls submitScratchSpin,
 * which posts the chosen value with request code 1. onDataReceived then stores the scratch
 * interval and opens the win dialog, which adds the same value to the "total_remaining"
 * preference. Closing the dialog calls ActionHelper.showInterstitial, and onAdDismissed dismisses
 * the dialog and finishes the activity. spinIndex stays fixed for the activity's life, so the
 * server and the dialog see the same number.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdLoader;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

import org.json.JSONObject;

public class ScratchWinSpinActivity extends AppCompatActivity implements DataCallback, ActionListener {

    Dialog dialog;
    ImageView backButton;
    ApiHelper apiHelper;
    ConfigResponse userInfo;
    /**
     * Possible prizes; duplicates make some amounts likelier. For example, 3 appears four times
     * out of ten, so a reveal grants 3 spins with probability 4/10.
     */
    int[] spinValues = {3,5,3,4,5,4,3,2,4,3};
    int spinIndex = 0;
    ScratchTextView scratchView;
    StartAppAd startAppAd;
    /**
     * Passed to ApiHelper.buildUrl in submitScratchSpin to form the request URL.
     */
    String encryptedUrl = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0F04E8Isd2Oai5mOlyXwNHsZlC0m4gRx751wNYFi2V2EdW/PAKZqgw1y3f1g0pKCDo=";

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scratchView = findViewById(R.id.scratchTextView);
        scratchView.setVisibility(View.VISIBLE);
        scratchView.setText("Scratch\nCompletely\nto win Spin.");
        // onRevealed starts the server submission once the card counts as fully scratched;
        // percentage changes are ignored.
        scratchView.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealed(ScratchTextView tv) {
                submitScratchSpin();
            }

            @Override
            public void onRevealPercentChangedListener(ScratchTextView tv, float pert) {
            }
        });
    }

    private void loadBannerAd(Activity activity) {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, adContainer);
    }

    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * Returns an index in 0..length-1. With ten values, upperLimit is 9, nextInt(10) yields 0 to
     * 9, and adding lowerLimit 0 keeps that range.
     */
    public int pickRandomIndex() {
        int lowerLimit = 0;
        int upperLimit = spinValues.length - 1;
        Random random = new Random();
        return (lowerLimit + random.nextInt(upperLimit - lowerLimit + 1));
    }

    void showWinDialog(int wonSpins) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.tv_cong);
        ImageView congrats = dialog.findViewById(R.id.iv_cong);
        // The native banner belongs to this dialog and is destroyed when the close button is
        // pressed, if loading returned one.
        NativeBannerAd nbAd = AdHelper.loadNativeBannerInDialog(this, dialog);
        Button btnClose = dialog.findViewById(R.id.btn_close);
        TextView moreSpinText = dialog.findViewById(R.id.tv_morespin);

        congrats.setImageResource(R.drawable.iv_luckyspin);
        text.setVisibility(View.VISIBLE);
        congrats.setVisibility(View.VISIBLE);
        congrats.setImageResource(R.drawable.iv_menu_luck_wheel);
        moreSpinText.setVisibility(View.VISIBLE);
        moreSpinText.setText("You won " + wonSpins + " Spin Chance");
        // Adds the won spins to the stored counter, which defaults to 0 when unset. For example, a
        // stored 7 and a win of 5 leave 12. This runs while the dialog is built, before the user
        // closes it.
        AppUtils.savePrefInt(this, "total_remaining", (AppUtils.getPrefInt(this, "total_remaining",0) + wonSpins));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nbAd != null) {
                    nbAd.destroy();
                }
                // The button does not dismiss the dialog itself; dismissal and finishing happen in
                // onAdDismissed.
                ActionHelper.showInterstitial(ScratchWinSpinActivity.this);
            }
        });
        // If the window is no longer valid when the reply arrives, show throws BadTokenException.
        // The exception is swallowed and no dialog appears, although the spins were already added
        // above.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(ScratchWinSpinActivity.this)) {
            AppUtils.showExitDialog(ScratchWinSpinActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_scratch_spinwin);
            apiHelper = new ApiHelper(this);
            userInfo = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
            // Picked once before the views exist, so the value submitted and the value shown in
            // the dialog always match.
            spinIndex = pickRandomIndex();
            initViews();
            loadBannerAd(this);
            loadInterstitialAd();
            startAppAd = AdLoader.loadVideoAd(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(ScratchWinSpinActivity.this)) {
            AppUtils.showExitDialog(ScratchWinSpinActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    public void submitScratchSpin() {

        RequestParams params = new RequestParams();
        // The prize goes out as a string, together with fixed "0"/"1" flags and the
        // "ScratchToSpin" tag that accompany every submission.
        params.put("hourly_scratch_spin", spinValues[spinIndex] + "");
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(ScratchWinSpinActivity.this, "taskId"));
        params.put(PrefKeys.KEY_PARAM_D, "0");
        params.put(PrefKeys.KEY_PARAM_B, "0");
        params.put(PrefKeys.KEY_PARAM_C, "0");
        params.put(PrefKeys.KEY_PARAM_L, "0");
        params.put(PrefKeys.KEY_PARAM_P, "1");
        params.put("freespinchance", "ScratchToSpin");
        ApiClient client = new ApiClient(ScratchWinSpinActivity.this, this);
        try {
            client.sendRequest(true, ApiHelper.buildUrl(encryptedUrl,ScratchWinSpinActivity.this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONObject json, int requestCode) {
        if (requestCode == 1) {
            // Any exception here, such as a reply lacking status or msg, is caught and ignored, so
            // the user then sees neither dialog nor alert.
            try {
                if (json.getInt("status") == 1) {
                    // When the reply has no hourly_scratch_min, 60 is stored instead.
                    if(json.has("hourly_scratch_min")){
                        AppUtils.savePrefInt(ScratchWinSpinActivity.this, "hourly_scratch_min", json.getInt("hourly_scratch_min"));
                    }else{
                        AppUtils.savePrefInt(ScratchWinSpinActivity.this, "hourly_scratch_min", 60);
                    }
                    showWinDialog(spinValues[spinIndex]);
                } else {
                    // A non-1 status shows the server's msg in an alert, and no spins are granted.
                    AppUtils.showAlert(ScratchWinSpinActivity.this, "Alert", json.getString("msg"));
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onAdDismissed() {
        // dialog is still null if the ad closes before any win, hence the guard; the activity
        // finishes either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }
}
