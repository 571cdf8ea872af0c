/*
 * Shows one scratch card for a box and settles its coin prize. A full reveal shows an
 * interstitial, and onAdDismissed opens a result dialog with two choices: Close claims the box
 * through submitScratchWin (service code 1), and Double plays a Unity ad for the doublecoins
 * placement. When that ad completes, submitDoubleCoins posts with service code 2; any other finish
 * state falls back to the plain claim. A status-1 reply opens the win dialog, which adds the
 * single or doubled amount to three locally stored coin totals, and closing it finishes the
 * activity. The Unity listener is registered in onCreate and removed in onDestroy.
 */
package com.pelvenor.luck.by.spin.luckbyspinscratchbox;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.TimeStatusResponse;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomButton;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import org.json.JSONObject;

/**
 * Implements DataCallback for the claim replies and ActionListener for the interstitial dismissal
 * that follows the reveal.
 */
public class PelveNorScratchOpenActivity extends AppCompatActivity implements DataCallback, ActionListener {

    ConfigResponse userData;
    ScratchTextView scratchView;

    ImageView backButton, lockIcon;

    String boxCoin, boxNo, userBoxId;
    /**
     * Prize parsed from the box_coin extra; 0 marks a losing card and is doubled in service code 2
     * replies.
     */
    int boxCoinValue = 0;

    ApiHelper apiHelper;

    /**
     * Placement shown by the Double button; onUnityAdsReady may reassign it.
     */
    private String unityPlacementId = "doublecoins";
    /**
     * Holds this activity for the Unity calls and the inner listener.
     */
    PelveNorScratchOpenActivity activity;
    UnityAdsListener unityAdsListener;

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        lockIcon = findViewById(R.id.iv_lock);
        lockIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scratchView = findViewById(R.id.scratchTextView);
        scratchView.setVisibility(View.VISIBLE);
        String text = "Scratch\nComplete Card\nto win Coin.";
        scratchView.setText(text);

        // The reveal does not settle the prize directly; the interstitial is shown and the flow
        // continues in onAdDismissed. Percent changes are ignored.
        scratchView.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealed(ScratchTextView view) {
                ActionHelper.showInterstitial(PelveNorScratchOpenActivity.this);
            }

            @Override
            public void onRevealPercentChangedListener(ScratchTextView view, float percent) {
            }
        });
    }

    private void loadBanner(Activity activity) {
        LinearLayout banner = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, banner);
    }

    private void loadAds() {
        AdHelper.loadInterstitial(this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView skips all Unity and view setup on a flagged device.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_scratchbox_open_pelvenor);

        activity = this;

        unityAdsListener = new UnityAdsListener();

        // Turns off WebView remote debugging before Unity initializes; the call exists from KitKat
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        UnityAds.addListener(null);
        // The listener is registered before initialize and load so the ready and finish events for
        // doublecoins reach it; onDestroy removes it.
        UnityAds.addListener(unityAdsListener);
        UnityAds.setDebugMode(false);
        UnityAds.initialize(activity, activity.getString(R.string.unity_project_id), CommonUtils.unityTestMode);
        UnityAds.load("doublecoins");


        apiHelper = new ApiHelper(this);
        // Stored user data supplies the default coin balance that showWinDialog uses when no local
        // total exists yet.
        userData = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);


        boxCoin = getIntent().getStringExtra("box_coin");
        boxNo = getIntent().getStringExtra("box_no");
        userBoxId = getIntent().getStringExtra("user_box_id");

        // A null or empty extra gives 0, a losing card; a non-numeric value throws
        // NumberFormatException.
        if (boxCoin != null && !boxCoin.equals("")) {
            boxCoinValue = Integer.parseInt(boxCoin);
        } else {
            boxCoinValue = 0;
        }

        initViews();
        loadBanner(this);
        loadAds();
    }


    /**
     * Non-cancelable, so the user must pick Close or Double. Close claims the box even on a loss,
     * sending box_coin as received. Double dismisses the dialog only when the Unity placement is
     * ready; otherwise a toast shows and the dialog stays. A BadTokenException from showing on a
     * closed window is swallowed.
     */
    public void showResultDialog(boolean result, int winNumber) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_scratchbox_doublepoint_pelvenor);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView congText = dialog.findViewById(R.id.tv_cong);
        ImageView congImage = dialog.findViewById(R.id.iv_cong);
        ImageView doubleButton = dialog.findViewById(R.id.imgv_double);

        if (result) {
            congImage.setImageResource(R.drawable.iv_scratch_card_box);
            // Win and loss use the same image and differ only in text.
            congText.setText("You won " + winNumber + " Coins");
        } else {
            congImage.setImageResource(R.drawable.iv_scratch_card_box);
            congText.setText("Better Luck\n Next Time!");
        }

        PelveNorCustomTextView close = dialog.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                submitScratchWin();
            }
        });

        doubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnityAds.isReady(unityPlacementId)) {
                    UnityAds.show(activity, unityPlacementId);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Double Not available Please Collect it", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

    }

    /**
     * winNumber is the credited amount as a decimal string. A native banner is loaded into the
     * dialog and destroyed on close.
     */
    public void showWinDialog(boolean result, String winNumber) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_boxpoint_pelvenor);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ImageView congImage = dialog.findViewById(R.id.iv_cong);
        TextView congText = dialog.findViewById(R.id.tv_cong);
        Button close = dialog.findViewById(R.id.btn_close);

        NativeBannerAd nativeAd = AdHelper.loadNativeBannerInDialog(this, dialog);

        if (result) {
            congImage.setImageResource(R.drawable.iv_scratch_card_box);
            congText.setText("You won " + winNumber + " Coins");
        }


        // Updates three stores: coin_count (string), total_coin (int) and total_coin_count
        // (string). Each starts from the server balance when not yet saved. For example, a balance
        // of "500" and a win of "20" give 520 in all three, and a second win of 20 gives 540.
        String coins = AppUtils.getPrefStringWithDefault(PelveNorScratchOpenActivity.this, "coin_count", userData.getData().getTotalCoinBalance());
        // parseInt throws if a stored value or winNumber is not an integer, and then the dialog is
        // never shown.
        AppUtils.saveString(this, "coin_count", "" + (Integer.parseInt(coins) + Integer.parseInt(winNumber)));
        AppUtils.savePrefInt(this, "total_coin", AppUtils.getPrefInt(this, "total_coin", Integer.parseInt(userData.getData().getTotalCoinBalance())) + Integer.parseInt(winNumber));
        String totalCoins = AppUtils.getPrefStringWithDefault(PelveNorScratchOpenActivity.this, "total_coin_count", "" + userData.getData().getTotalCoinBalance());
        AppUtils.saveString(this, "total_coin_count", "" + (Integer.parseInt(totalCoins) + Integer.parseInt(winNumber)));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nativeAd.destroy();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Closing the dialog also finishes the activity, so each box is settled once per
                // screen.
                finish();

            }
        });
        dialog.show();

    }

    /**
     * Fixed key string that ApiHelper.buildUrl turns into the request URL.
     */
    public String getApiKey() {
        return "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv/fSFI263TySXiJA6h+lwswho3ZNPQuHbGZTvw+KIEUPxt0zqf8fMsOD9iwlTNQ3M4=";
    }

    /**
     * Claims the single prize with is_double_coin "0". The built URL has "box_open_time" replaced
     * by "user_scratch_win_task"; String.replace leaves it unchanged if that text is absent.
     * Service code 1 routes the reply.
     */
    public void submitScratchWin() {
        RequestParams param = new RequestParams();
        param.put("user_box_id", userBoxId);
        param.put("box_no", boxNo);

        param.put("is_double_coin", "0");
        param.put("box_coin", boxCoin);

        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getApiKey(), this).replace("box_open_time", "user_scratch_win_task"), param, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parameters with is_double_coin "1", sent to the unmodified built URL with service code
     * 2.
     */
    public void submitDoubleCoins() {
        RequestParams param = new RequestParams();
        param.put("user_box_id", userBoxId);
        param.put("is_double_coin", "1");

        param.put("box_no", boxNo);
        param.put("box_coin", boxCoin);

        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getApiKey(), this), param, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so finish events stop calling submit methods on a destroyed activity.
        UnityAds.removeListener(unityAdsListener);
    }


    @Override
    public void onDataReceived(JSONObject result, int serviceCode) {

        // Both codes parse the same TimeStatusResponse; status 1 credits the prize, e.g.
        // boxCoinValue 25 shows and saves "25" for code 1 and "50" for code 2, and any other
        // status shows the server message.
        if (serviceCode == 1) {
            TimeStatusResponse response = new Gson().fromJson(result.toString(), TimeStatusResponse.class);
            if (response.getStatus() == 1) {

                showWinDialog(true, "" + boxCoinValue);
            } else {
                AppUtils.showAlert(this, "Alert", response.getMessage());
            }

        }


        if (serviceCode == 2) {
            TimeStatusResponse response = new Gson().fromJson(result.toString(), TimeStatusResponse.class);
            if (response.getStatus() == 1) {
                showWinDialog(true, "" + boxCoinValue * 2);

            } else {
                AppUtils.showAlert(this, "Alert", response.getMessage());
            }
        }

    }

    @Override
    public void onAdDismissed() {

        // Called when the reveal interstitial closes. A zero prize opens the loss dialog;
        // otherwise the card text shows the amount before the win dialog opens.
        if (boxCoinValue == 0) {
            showResultDialog(false, boxCoinValue);
        } else {
            String text = "You win\n" + boxCoinValue + "\n Coin.";
            scratchView.setText(text);
            showResultDialog(true, boxCoinValue);

        }

    }

    /**
     * Inner class so Unity callbacks can call the outer activity's submit methods.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

            // Only a fully watched ad doubles the prize; a skipped or failed ad still claims the
            // single amount, so the box is always settled.
            if (state == UnityAds.FinishState.COMPLETED) {
                submitDoubleCoins();
            } else {
                submitScratchWin();
            }
        }

        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);

            // Runs on the UI thread, where placementId is compared with the literal "doublecoins"
            // using == and unityPlacementId is assigned only when that test holds.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (placementId == "doublecoins") {
                        unityPlacementId = placementId;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }
    }
}
