/*
 * Shows a ten-slot prize wheel whose layout depends on the "type" intent extra, and lets the user
 * spin it only after watching a rewarded ad. A 15-second countdown first keeps the play button
 * disabled, then enables it if any of the three ad sources is ready. A completed ad spins the
 * wheel to a random slot. The wheel's selection callback sends the slot's label to the server with
 * request code 1, and the reply handler stores the remaining total and shows a result dialog whose
 * close button leaves the screen. The fields canSpin, spinAmount and videoCompleted carry state
 * between these callbacks.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.SpinStatusResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdLoader;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdManager;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.DialogCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import peldelio.library.LuckyWheelView;
import peldelio.library.state.WheelItem;

/**
 * Receives three kinds of callback: the wheel's selected slot, network replies routed by request
 * code, and dialog actions.
 */
public class PelveNorMoreSpinActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, DataCallback, DialogCallback {
    UnityAdsListener unityListener;
    CountDownTimer countDownTimer;
    ApiHelper helper;
    TextView playText;
    TextView titleText;
    ConfigResponse config;
    ImageView backButton;
    /**
     * Set by the StartApp video listener and read when that ad is hidden, so the wheel spins only
     * after the video has been watched to the end.
     */
    boolean videoCompleted;
    StartAppAd startAppAd;
    String type = ""; // 4=Win4Spin / 10=Win10Spin / 15=Win15Spin
    String spinAmount = "";
    /**
     * Guards against sending more than one spin request. Nothing in this class sets it back to
     * true, so later selections are ignored here.
     */
    boolean canSpin = true;
    /**
     * Used both to check and show the Unity ad and to decide, when an ad finishes, whether to
     * spin.
     */
    private String unityPlacementId = "spintocoins";
    LinearLayout playLayout;
    LinearLayout playViewLayout;
    String taskId = "";
    LuckyWheelView luckyWheel;
    /**
     * Holds the ten slots currently on the wheel. Slot i on the wheel is prizes.get(i - 1).
     */
    List<WheelItem> prizes;
    /**
     * Sent as "freespinchance"; onCreate sets it to one of Win4Spin, Win10Spin or Win15Spin to
     * match the type.
     */
    String freeSpinChance = "";



    //region ### Spin Request
    private void requestSpin(String points) {
        // Clears canSpin and keeps the won amount in spinAmount so that onDataReceived can put it
        // into the success message.
        canSpin = false;
        spinAmount = points;
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        // The task id sent here comes from the preference stored under "taskId", not from the
        // taskId field read from the intent.
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put(PrefKeys.COIN, "0");
        params.put(PrefKeys.BONUS_COINS, "0");
        params.put(PrefKeys.EXTRA_COINS, "0");
        params.put(PrefKeys.SPIN_COUNT, points);
        // For example, type "4" sends "4spin".
        params.put("more_earn_spin", type+"spin");
        params.put("freespinchance", freeSpinChance);
        ApiClient client = new ApiClient(this, this);
        try {
            // Request code 1 is the only code onDataReceived handles. Any exception raised while
            // building or sending the request is only printed.
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region ### Views and Ads
    private void initViews() {
        // Looks up the views and wires up the back button, the wheel's selection listener and the
        // play button. It must run before any setup*Wheel method, because those methods call
        // luckyWheel.setData.
        playLayout = findViewById(R.id.ll_play);
        playViewLayout = findViewById(R.id.ll_play_view);
        playText = findViewById(R.id.tv_play);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        luckyWheel = findViewById(R.id.luckyWheel);


        // Every wheel stop is reported through onLuckyRoundItemSelected, which turns the stop into
        // a spin request.
        luckyWheel.setLuckyRoundItemSelectedListener(this);

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button is hidden as soon as it is tapped, so it cannot be tapped again
                // during this visit.
                playLayout.setVisibility(View.GONE);
                // The ad sources are tried in a fixed order: Unity first, then the incentivized ad
                // from AdManager, then StartApp. If none is ready, nothing is shown and the wheel
                // does not spin.
                if (UnityAds.isReady(unityPlacementId)) {
                    UnityAds.show(PelveNorMoreSpinActivity.this, unityPlacementId);
                } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                    AdManager.showIncentivized(PelveNorMoreSpinActivity.this, PelveNorMoreSpinActivity.this);
                } else {
                    if (startAppAd.isReady()) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // A StartApp ad that is closed before the video completes leaves
                                // videoCompleted false, so the wheel does not spin.
                                if (videoCompleted) {
                                    luckyWheel.spinTo(randomSpinPosition());
                                }
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {

                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Fills the wheel with ten slots in alternating colours. Two of them pay 10 and the other
     * eight pay 1.
     */
    private void setupTenSpinWheel(){
        titleText.setText("Spin and Win 10 Free Spin");
        prizes = new ArrayList<>();

        WheelItem itemState1 = new WheelItem();
        itemState1.label = "" + 1;
        itemState1.icon = R.drawable.iv_luckyspin;
        itemState1.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState1);

        WheelItem itemState2 = new WheelItem();
        itemState2.label = "" + 1;
        itemState2.icon = R.drawable.iv_luckyspin;
        itemState2.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState2);

        WheelItem itemState3 = new WheelItem();
        itemState3.label = "" + 1;
        itemState3.icon = R.drawable.iv_luckyspin;
        itemState3.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState3);

        WheelItem itemState4 = new WheelItem();
        itemState4.label = "" + 1;
        itemState4.icon = R.drawable.iv_luckyspin;
        itemState4.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState4);

        WheelItem itemState5 = new WheelItem();
        // Wheel slot 5 (list index 4) is a 10 slot; the other 10 slot is wheel slot 9.
        itemState5.label = "" + 10;
        itemState5.icon = R.drawable.iv_luckyspin;
        itemState5.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState5);

        WheelItem itemState6 = new WheelItem();
        itemState6.label = "" + 1;
        itemState6.icon = R.drawable.iv_luckyspin;
        itemState6.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState6);

        WheelItem itemState7 = new WheelItem();
        itemState7.label = "" + 1;
        itemState7.icon = R.drawable.iv_luckyspin;
        itemState7.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState7);

        WheelItem itemState8 = new WheelItem();
        itemState8.label = "" + 1;
        itemState8.icon = R.drawable.iv_luckyspin;
        itemState8.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState8);

        WheelItem itemState9 = new WheelItem();
        itemState9.label = "" + 10;
        itemState9.icon = R.drawable.iv_luckyspin;
        itemState9.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState9);

        WheelItem itemState10 = new WheelItem();
        itemState10.label = "" + 1;
        itemState10.icon = R.drawable.iv_luckyspin;
        itemState10.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState10);

        luckyWheel.setData(prizes);
    }

    /**
     * Same ten-slot layout, with 15 at wheel slots 4 and 9 and 1 everywhere else.
     */
    private void setupFifteenSpinWheel(){
        titleText.setText("Spin and Win 15 Free Spin");
        prizes = new ArrayList<>();

        WheelItem itemState1 = new WheelItem();
        itemState1.label = "" + 1;
        itemState1.icon = R.drawable.iv_luckyspin;
        itemState1.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState1);

        WheelItem itemState2 = new WheelItem();
        itemState2.label = "" + 1;
        itemState2.icon = R.drawable.iv_luckyspin;
        itemState2.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState2);

        WheelItem itemState3 = new WheelItem();
        itemState3.label = "" + 1;
        itemState3.icon = R.drawable.iv_luckyspin;
        itemState3.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState3);

        WheelItem itemState4 = new WheelItem();
        itemState4.label = "" + 15;
        itemState4.icon = R.drawable.iv_luckyspin;
        itemState4.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState4);

        WheelItem itemState5 = new WheelItem();
        itemState5.label = "" + 1;
        itemState5.icon = R.drawable.iv_luckyspin;
        itemState5.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState5);

        WheelItem itemState6 = new WheelItem();
        itemState6.label = "" + 1;
        itemState6.icon = R.drawable.iv_luckyspin;
        itemState6.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState6);

        WheelItem itemState7 = new WheelItem();
        itemState7.label = "" + 1;
        itemState7.icon = R.drawable.iv_luckyspin;
        itemState7.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState7);

        WheelItem itemState8 = new WheelItem();
        itemState8.label = "" + 1;
        itemState8.icon = R.drawable.iv_luckyspin;
        itemState8.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState8);

        WheelItem itemState9 = new WheelItem();
        itemState9.label = "" + 15;
        itemState9.icon = R.drawable.iv_luckyspin;
        itemState9.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState9);

        WheelItem itemState10 = new WheelItem();
        itemState10.label = "" + 1;
        itemState10.icon = R.drawable.iv_luckyspin;
        itemState10.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState10);

        luckyWheel.setData(prizes);
    }

    /**
     * Same ten-slot layout, with 4 at wheel slots 4, 7 and 10 and 1 everywhere else.
     */
    private void setupFourSpinWheel(){
        titleText.setText("Spin and Win 4 Free Spin");
        prizes = new ArrayList<>();

        WheelItem itemState1 = new WheelItem();
        itemState1.label = "" + 1;
        itemState1.icon = R.drawable.iv_luckyspin;
        itemState1.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState1);

        WheelItem itemState2 = new WheelItem();
        itemState2.label = "" + 1;
        itemState2.icon = R.drawable.iv_luckyspin;
        itemState2.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState2);

        WheelItem itemState3 = new WheelItem();
        itemState3.label = "" + 1;
        itemState3.icon = R.drawable.iv_luckyspin;
        itemState3.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState3);

        WheelItem itemState4 = new WheelItem();
        // The first of the three 4 slots. A stop at wheel slot 4 reads prizes.get(3) and requests
        // "4".
        itemState4.label = "" + 4;
        itemState4.icon = R.drawable.iv_luckyspin;
        itemState4.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState4);

        WheelItem itemState5 = new WheelItem();
        itemState5.label = "" + 1;
        itemState5.icon = R.drawable.iv_luckyspin;
        itemState5.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState5);

        WheelItem itemState6 = new WheelItem();
        itemState6.label = "" + 1;
        itemState6.icon = R.drawable.iv_luckyspin;
        itemState6.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState6);

        WheelItem itemState7 = new WheelItem();
        itemState7.label = "" + 4;
        itemState7.icon = R.drawable.iv_luckyspin;
        itemState7.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState7);

        WheelItem itemState8 = new WheelItem();
        itemState8.label = "" + 1;
        itemState8.icon = R.drawable.iv_luckyspin;
        itemState8.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState8);

        WheelItem itemState9 = new WheelItem();
        itemState9.label = "" + 1;
        itemState9.icon = R.drawable.iv_luckyspin;
        itemState9.color = getResources().getColor(R.color.spin_box_1);
        prizes.add(itemState9);

        WheelItem itemState10 = new WheelItem();
        itemState10.label = "" + 4;
        itemState10.icon = R.drawable.iv_luckyspin;
        itemState10.color = getResources().getColor(R.color.spin_box_2);
        prizes.add(itemState10);

        luckyWheel.setData(prizes);
    }

    /**
     * Hands the banner container from the activity's layout to AdHelper to fill.
     */
    private void loadBannerAd(Activity context) {
        LinearLayout container = findViewById(R.id.banner_container);
        AdHelper.showBanner(context, container);
    }

    // Target index on the wheel, 1 to 10
    public int randomSpinPosition() {
        Random random = new Random();
        // nextInt(10) returns 0 to 9, so the result is 1 to 10, matching the ten slots. For
        // example, 3 becomes slot 4.
        return (random.nextInt(10) + 1);
    }

    public void initUnityAds() {
        // Removes any earlier listener before adding a new one, so repeated calls do not leave
        // stale listeners registered with the SDK.
        UnityAds.removeListener(unityListener);
        UnityAds.addListener(unityListener = new UnityAdsListener());
        UnityAds.initialize(PelveNorMoreSpinActivity.this, getString(R.string.unity_project_id), CommonUtils.unityTestMode, true);
        // Starts loading the spin placement so that UnityAds.isReady can later report it as ready.
        UnityAds.load(unityPlacementId);
    }

    /**
     * Shows a full-width, transparent-background dialog holding the given message and a native
     * banner ad.
     */
    public void showResultDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_pelvenor);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so its close button is the only way out.
        dialog.setCancelable(false);
        TextView successTextView = dialog.findViewById(R.id.tv_morespin);
        Button closeButton = dialog.findViewById(R.id.btn_close);

        // May return null, which is why the close handler checks before destroying it.
        NativeBannerAd nativeAd = AdHelper.loadNativeBannerInDialog(this, dialog);

        successTextView.setVisibility(View.VISIBLE);
        successTextView.setText(msg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing destroys the native ad, dismisses the dialog and then leaves the
                // activity through onBackPressed.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                dialog.dismiss();
                onBackPressed();
            }
        });

        // show() throws BadTokenException when the activity's window is already gone. The dialog
        // is then silently skipped.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }
    //endregion

    //region ### Interface Override
    @Override
    public void onLuckyRoundItemSelected(int index) {
        // the wheel reports a 1-based index
        int position = index - 1;
        // Only the first stop sends a request. For example, a stop at index 4 on the four-spin
        // wheel reads prizes.get(3), whose label "4" becomes the spin count.
        if (canSpin) {
            canSpin = false;
            requestSpin(prizes.get(position).label);
        }
    }

    @Override
    public void onDialogAction(boolean isOkay, int requestCode) {
        // A positive dialog action spins the wheel to a random slot, just as a completed Unity or
        // StartApp ad does.
        if (isOkay){
            luckyWheel.spinTo(randomSpinPosition());
        }
    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int requestCode) {
        // Only the spin request's code is handled; replies with any other code are ignored.
        if (requestCode == 1) {
            try {
                if (jsonObject.getInt("status") == 1) {
                    SpinStatusResponse spinStatusResponse = new Gson().fromJson(jsonObject.toString(), SpinStatusResponse.class);
                    // The server's remaining total is parsed to an int and stored under
                    // "total_remaining" in preferences before the success dialog appears.
                    AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(spinStatusResponse.getData().getTotalRemaining()));
                    if (spinStatusResponse.getStatus() == 1) {
                        showResultDialog("You got " + spinAmount +" spin");
                    }
                } else {
                    // When the status is not 1, the server's "msg" text is shown instead of a win
                    // message.
                    SpinStatusResponse spinStatusResponse = new Gson().fromJson(jsonObject.toString(), SpinStatusResponse.class);
                    showResultDialog("" + spinStatusResponse.getMsg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region ### Unity Ads Listener
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            // The placement id is updated on the UI thread, where the click handler and countdown
            // also read it.
            Utilities.runOnUiThread(new Runnable() {
                public void run() {
                    if (placementId == "spintocoins") {
                        unityPlacementId = placementId;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + result);
            // The wheel spins only on a COMPLETED finish while the gift-screen flag is off, so
            // skipped or errored ads give no spin.
            if (!CommonUtils.giftScreenUnityVideo && result == UnityAds.FinishState.COMPLETED) {
                if (unityPlacementId.equalsIgnoreCase("spintocoins")) {
                    luckyWheel.spinTo(randomSpinPosition());
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }
    }
    //endregion

    //region ### LifeCycle and Main Logic Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a VPN or rooted device, only the exit dialog is shown and none of the setup below
        // runs.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {

        setContentView(R.layout.activity_morespin_pelvenor);
        // The type decides which wheel is built. A value other than "4", "10" or "15" leaves the
        // wheel without data and freeSpinChance empty.
        type = getIntent().getStringExtra("type");
        taskId = getIntent().getStringExtra(PrefKeys.TASK_ID);
        helper = new ApiHelper(this);
        // The title view must be found before the wheel setup, because each setup method writes
        // its title into it.
        titleText = findViewById(R.id.txt_type);
        config = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        initViews();

        // Both ad sources start loading here, so they have the 15-second countdown to become
        // ready.
        AdManager.preloadIncentivized(this, this);
        initUnityAds();

            if (type.equals("4")){
                freeSpinChance = "Win4Spin";
                setupFourSpinWheel();
            }else if (type.equals("15")){
                freeSpinChance = "Win15Spin";
                setupFifteenSpinWheel();
            }else if (type.equals("10")){
                freeSpinChance = "Win10Spin";
                setupTenSpinWheel();
            }


        // The banner is loaded and the play area made visible whichever wheel type was chosen.
        loadBannerAd(this);

        playViewLayout.setVisibility(View.VISIBLE);

        // The countdown starts before startAppAd is assigned on the next line. The timer reads
        // startAppAd only when it finishes, 15 seconds later.
        startCountdown();
        startAppAd = AdLoader.loadRewardedVideoAd(this);
        // The listener only records that the video completed; the spin itself is triggered when
        // the ad is hidden.
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                videoCompleted = true;
            }
        });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VPN/root check is repeated each time the screen returns to the foreground, not only
        // when it is created.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the Unity listener so the SDK stops calling back into this activity after it
        // is destroyed.
        UnityAds.removeListener(unityListener);
        super.onDestroy();
    }

    public void startCountdown() {
        // Runs for 15 seconds and ticks every second. Each tick keeps the button grey and
        // unclickable.
        countDownTimer = new CountDownTimer(15000, 1000) {
            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                // Checks the ad sources in the same order as the click handler. If none is ready,
                // the button stays grey and disabled and shows "Try Again".
                if (UnityAds.isReady(unityPlacementId)) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.iv_play_button);
                    playText.setText("Watch & Play");
                } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.iv_play_button);
                    playText.setText("Watch & Play");
                } else if (startAppAd.isReady()) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.iv_play_button);
                    playText.setText("Watch & Play");
                } else {
                    playLayout.setBackgroundResource(R.drawable.iv_play_bg_grey);
                    playLayout.setClickable(false);
                    playText.setText("Try Again");
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps only the seconds within the current minute, zero-padded. For example,
                // 12400 ms gives 12 - 0 = 12, so the button reads "Wait 12 Sec", and 7000 ms gives
                // "07".
                String seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                playLayout.setBackgroundResource(R.drawable.iv_play_bg_grey);
                playLayout.setClickable(false);
                playText.setText("Wait " + seconds + " Sec");
            }
        }.start();
    }

    public String getRequestKey() {
        // The returned string is passed to ApiHelper.buildUrl to build the spin request's URL.
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }
    //endregion
}
