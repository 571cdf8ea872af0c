/*
 * Runs one daily bonus spin: it loads the daily status, asks the user to proceed, then makes them
 * wait through a countdown and watch a rewarded ad before the wheel turns. onCreate sends the
 * status request (id 1). Its reply, through onDataReceived, shows the on-time dialog, and
 * proceeding there starts the ad load and the 15-second countdown. Any of three ad completion
 * paths calls wheelView.spinTo. The landed segment comes back in onLuckyRoundItemSelected, which
 * opens the result dialog, and closing that dialog posts the result (id 2). A successful reply to
 * that post finishes the activity.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.SpinStatusResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdManager;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.DialogCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import peldelio.library.LuckyWheelView;
import peldelio.library.state.WheelItem;

/**
 * onDataReceived receives each network reply, told apart by the request id passed to sendRequest:
 * 1 for the status, 2 for the result. onDialogAction receives the outcome of the incentivized ad.
 */
public class SpinActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, DataCallback, DialogCallback {
    /**
     * Parsed from the USER_DATA preference in initViews; it supplies the wheel labels and the
     * fallback coin balance used when no local balance is saved yet.
     */
    ConfigResponse spinSettings;
    LuckyWheelView wheelView;
    /**
     * Holds the segments in wheel order; the wheel reports a 1-based position, so position n maps
     * to get(n - 1).
     */
    List<WheelItem> prizeItems;
    LinearLayout playLayout;
    TextView playText;
    TextView countText, remainingText, coinBalanceText;
    /**
     * Stays null until the user proceeds from the on-time dialog; onDestroy checks for that.
     */
    CountDownTimer playTimer = null;
    ToggleButton soundToggle;
    /**
     * Turned into the status request URL by ApiHelper.buildUrl in onCreate.
     */
    String dailyEncryptedUrl = "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";
    /**
     * Turned into the result-posting URL by ApiHelper.buildUrl in reportSpinResult.
     */
    String spinEncryptedUrl = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EHv6MSIrlwt99bLT4FU/cYp3YXT18bKgyUtIGjdMhA6yOa5ZTqGRng8VjoVi5AJi4=";
    /**
     * Created fresh for each landed segment when sound is on, and released before being replaced
     * and in onDestroy.
     */
    MediaPlayer winSound = null;
    Random random = new Random();
    String prizeLabel;

    Dialog onTimeDialog;

    RewardedVideoAd rewardedAd;
    /**
     * Set only by the completion callback and read when the rewarded video closes, so closing the
     * ad early does not turn the wheel.
     */
    boolean adWatched = false;

    /**
     * nextInt(8) yields 0 to 7, so this returns a wheel position from 1 to 8 inclusive.
     */
    public int randomSegment() {
        return random.nextInt(8) + 1;
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    /**
     * Builds and loads the rewarded video with a listener that spins the wheel once the video has
     * been watched to the end. It is called only after the user proceeds, before startPlayTimer,
     * so rewardedAd is non-null by the time the timer's onFinish reads it.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedVideoAd(this, this.getString(R.string.rewarded_video_fb));
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                adWatched = true;

            }

            @Override
            public void onRewardedVideoClosed() {
                // The reward is tied to completion: closing without onRewardedVideoCompleted
                // leaves the wheel still.
                if (adWatched) {
                    if (soundToggle.isChecked()) {
                        if (winSound != null) {
                            winSound.start();
                        }
                    }
                    wheelView.spinTo(randomSegment());
                }
            }
        }).build();
        rewardedAd.loadAd(loadAdConfig);
    }

    /**
     * Splits the jackpot config string on "xxx" into ten labels and gives each segment the coin
     * icon, with colors alternating gold and red. The string must yield at least ten parts, or
     * indexing split[9] throws.
     */
    private void setupWheelItems() {
        String prize = spinSettings.getConfigData().getIcDailyJackpot();
        // For example, "10xxx+1xxx20…" gives labels "10", "+1", "20", …. A label containing "+" is
        // later treated as extra spins rather than coins.
        String[] split = prize.split("xxx");
        prizeItems = new ArrayList<>();

        WheelItem itemState = new WheelItem();
        itemState.label = split[0];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.gold_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[1];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.red_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[2];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.gold_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[3];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.red_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[4];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.gold_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[5];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.red_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[6];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.gold_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[7];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.red_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[8];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.gold_spin);
        prizeItems.add(itemState);

        itemState = new WheelItem();
        itemState.label = split[9];
        itemState.icon = R.drawable.iv_coin;
        itemState.color = getResources().getColor(R.color.red_spin);
        prizeItems.add(itemState);

        // The order of prizeItems here is the order the wheel uses when it reports a selected
        // position.
        wheelView.setData(prizeItems);
    }

    /**
     * Greys out and disables the play button for 15 seconds, then re-enables it only if one of the
     * three ad sources has an ad ready.
     */
    private void startPlayTimer() {
        playLayout.setBackground(getResources().getDrawable(R.drawable.iv_play_bg_grey));
        playLayout.setClickable(false);
        playTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {
                // The seconds are not zero-padded: 9000 ms left shows "00:9".
                playText.setText("00:" + l / 1000);
            }

            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                // Checks the sources in the same order as the play button's click handler, so the
                // button is enabled only when that handler can show something.
                if (rewardedAd.isAdLoaded()) {
                    playLayout.setClickable(true);
                    playText.setText("Watch & Play");
                    playLayout.setBackgroundResource(R.drawable.iv_play_bg);
                } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.iv_play_bg);
                    playText.setText("Watch & Play");
                } else if (UnityAds.isReady(unityPlacementId)) {
                    playLayout.setClickable(true);
                    playLayout.setBackgroundResource(R.drawable.iv_play_bg);
                    playText.setText("Watch & Play");
                } else {
                    // With no ad ready, the button stays grey and unclickable.
                    playText.setText("Try Again");
                }
            }
        }.start();
    }

    /**
     * Reads the saved config, binds the views and listeners, fills the wheel, and starts the
     * banner, incentivized and Unity ad loads. setupWheelItems depends on spinSettings, which is
     * why the config is parsed first.
     */
    void initViews() {
        Gson gson = new Gson();
        String string = AppUtils.getPrefString(this, PrefKeys.USER_DATA);
        spinSettings = gson.fromJson(string, ConfigResponse.class);

        playLayout = findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from opening another ad. If no
                // source is ready, it stays disabled.
                playLayout.setClickable(false);

                // Fall back to the next ad network whose ad is ready
                if (rewardedAd != null && !rewardedAd.isAdInvalidated() && rewardedAd.isAdLoaded()) {
                    rewardedAd.show();
                } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                    AdManager.showIncentivized(SpinActivity.this, SpinActivity.this);
                } else if (UnityAds.isReady(unityPlacementId)) {
                    UnityAds.show(SpinActivity.this, unityPlacementId);
                }
            }
        });
        countText = findViewById(R.id.tv_count);
        wheelView = findViewById(R.id.luckyWheel);
        soundToggle = findViewById(R.id.sound);
        playText = findViewById(R.id.tv_play);
        remainingText = findViewById(R.id.tv_total_remaining);
        coinBalanceText = findViewById(R.id.tv_total_coin_balance);
        // Sound defaults to on when the preference has never been saved.
        soundToggle.setChecked(AppUtils.getPrefBoolean(this, PrefKeys.ivSound, true));
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.saveBoolean(SpinActivity.this, PrefKeys.ivSound, b);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The selection listener is registered before any spin can start, so every landed segment
        // reaches onLuckyRoundItemSelected.
        wheelView.setLuckyRoundItemSelectedListener(this);
        setupWheelItems();
        loadBanner(this);

        // This activity is passed as the DialogCallback, so the incentivized ad's outcome arrives
        // in onDialogAction.
        AdManager.preloadIncentivized(this, this);

        initUnityAds();
    }

    /**
     * Prepares the win sound for this result, converts the 1-based wheel position to a prize label
     * and opens the result dialog.
     */
    @Override
    public void onLuckyRoundItemSelected(int index) {
        // The previous player is released before the reference is replaced, so each spin holds at
        // most one MediaPlayer.
        if (winSound != null) {
            winSound.release();
        }
        winSound = null;
        if (soundToggle.isChecked()) {
            winSound = MediaPlayer.create(this, R.raw.winning);
        }
        // Position 3, for example, reads prizeItems.get(2), the third label.
        prizeLabel = prizeItems.get(index - 1).label;

        // A label without "+" counts as a coin win. A label like "+2" counts as extra spins.
        showResultDialog(!prizeLabel.contains("+"), prizeLabel);
    }

    /**
     * Shows a non-cancelable prompt with a native banner. Proceeding begins the ad load and the
     * countdown, and declining closes the activity. The dialog is kept in a field so the button
     * handlers can dismiss it.
     */
    void showOnTimeDialog() {
        onTimeDialog = new Dialog(this);
        onTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onTimeDialog.setContentView(R.layout.dialog_ontime);
        onTimeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onTimeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onTimeDialog.setCancelable(false);
        NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(this, onTimeDialog);
        Button proceed = onTimeDialog.findViewById(R.id.btn_ok);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                if (onTimeDialog != null) {
                    onTimeDialog.dismiss();
                }
                // The ad starts loading when the countdown starts, giving it the 15 seconds to
                // become ready before onFinish checks it.
                loadRewardedAd();
                startPlayTimer();
            }
        });
        Button cancel = onTimeDialog.findViewById(R.id.btn_later);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                if (onTimeDialog != null) {
                    onTimeDialog.dismiss();
                }
                finish();
            }
        });
        // Showing a dialog after the activity window is gone throws BadTokenException; it is
        // caught here so a late status reply does not crash.
        try {
            onTimeDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }

    /**
     * Shows the outcome and updates the locally stored totals before the server is told anything.
     * The result is posted only when the user presses close, and since the dialog cannot be
     * cancelled, that button is the one way out.
     */
    public void showResultDialog(boolean isWin, String prize) {
        final Dialog dialogNoSpin = new Dialog(this);
        dialogNoSpin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNoSpin.setContentView(R.layout.dialog_lucky_point);
        dialogNoSpin.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogNoSpin.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNoSpin.setCancelable(false);
        NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(this, dialogNoSpin);

        ImageView iv_cong = dialogNoSpin.findViewById(R.id.iv_cong);
        TextView tv_cong = dialogNoSpin.findViewById(R.id.tv_cong);
        TextView tv_morespin = dialogNoSpin.findViewById(R.id.tv_morespin);
        Button btn_close = dialogNoSpin.findViewById(R.id.btn_close);

        if (isWin) {
            iv_cong.setImageResource(R.drawable.iv_winner);
            tv_cong.setText("You won " + prize.replace(" ", "") + " Coins");
            // Spaces are stripped before parsing. With a saved coin_count of "100" and a prize
            // "50", the new coin_count is "150"; with no saved value, the config's total coin
            // balance is the starting point.
            int count = Integer.parseInt(AppUtils.getPrefStringWithDefault(SpinActivity.this, "coin_count", this.spinSettings.getData().getTotalCoinBalance())) + Integer.parseInt(prize.replace(" ", ""));
            // total_coin is a separate int preference updated by the same amount, also starting
            // from the config balance when unset.
            AppUtils.savePrefInt(SpinActivity.this, "total_coin", Integer.parseInt(prize.replace(" ", "")) + AppUtils.getPrefInt(SpinActivity.this, "total_coin", Integer.parseInt(this.spinSettings.getData().getTotalCoinBalance())));
            AppUtils.saveString(SpinActivity.this, "coin_count", count + "");
        } else {
            tv_cong.setVisibility(View.VISIBLE);
            tv_cong.setText("Congratulation");
            tv_morespin.setVisibility(View.VISIBLE);
            tv_morespin.setText("You won " + prize + " spin");
            // Integer.parseInt accepts a leading plus sign, so a prize of "+2" adds 2 to
            // total_remaining.
            AppUtils.savePrefInt(SpinActivity.this, "total_remaining", AppUtils.getPrefInt(SpinActivity.this, "total_remaining", 0) + Integer.parseInt(prize));


        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }

                dialogNoSpin.dismiss();
                // Sends the prize without spaces; for a spin prize it still carries the "+", which
                // reportSpinResult strips.
                reportSpinResult("" + prize.replace(" ", ""), isWin);
            }
        });
        try {
            // The sound starts just before the dialog appears. Any exception from starting the
            // sound or showing the dialog is swallowed.
            if (winSound != null) {
                winSound.start();
            }
            dialogNoSpin.show();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Called with the incentivized ad's outcome; only a positive outcome turns the wheel.
     */
    @Override
    public void onDialogAction(boolean yes, int id) {
        if (yes) {
            wheelView.spinTo(randomSegment());
        }
    }

    /**
     * Posts the spin outcome for the taskId saved from the status reply, tagged id 2 so
     * onDataReceived can tell the reply apart.
     */
    private void reportSpinResult(String value, boolean isWon) {
        ApiClient apiController = new ApiClient(SpinActivity.this, this);
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put(PrefKeys.IS_SPIN, "0");

        params.put("freespinchance", "DailySpin");
        params.put(PrefKeys.EXTRA_SPIN, "0");
        // Coins and spins are mutually exclusive: a coin win sends SPIN_COUNT "0", and a spin win
        // sends COIN "0" with the spin count, "+2" becoming "2".
        if (isWon) {
            params.put(PrefKeys.SPIN_COUNT, "0");
            params.put(PrefKeys.COIN, value);
        } else {
            String spin = value.replace("+", "");
            params.put(PrefKeys.SPIN_COUNT, "" + spin);
            params.put(PrefKeys.COIN, "0");
        }
        try {
            apiController.sendRequest(true,
                    ApiHelper.buildUrl(spinEncryptedUrl, this),
                    params, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes replies by request id. Id 1 fills the balance views and opens the on-time dialog, and
     * id 2 closes the screen on success.
     */
    @Override
    public void onDataReceived(JSONObject response, int id) {
        if (id == 1) {
            SpinStatusResponse spinStatusResponse = new Gson().fromJson(response.toString(), SpinStatusResponse.class);
            if (spinStatusResponse.getStatus() == 1) {
                coinBalanceText.setText(spinStatusResponse.getData().getTotalCoinBalance());
                // The remaining count is parsed to an int before display, so a non-numeric value
                // throws here.
                int remaining = Integer.parseInt(spinStatusResponse.getData().getTotalRemaining());
                remainingText.setText(remaining + "");
                // Saved so reportSpinResult can send it as TASK_ID.
                AppUtils.saveString(SpinActivity.this, "taskId", spinStatusResponse.getData().getId());
                // The flow continues only when status is 1; any other status shows the server
                // message and goes no further.
                showOnTimeDialog();
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), spinStatusResponse.getMsg());
            }
        } else {
            try {
                if (id == 2) {
                    // Only status 1 clears the jackpot flag and finishes. Other statuses and JSON
                    // errors leave the screen open.
                    if (response.getInt("status") == 1) {
                        PelveNorMainActivity.jackpotFlag = 0;
                        finish();
                    }
                }
            } catch (Exception e) {
                ;
            }
        }

    }


    /**
     * Lays out the screen and requests the daily status. Its reply drives everything that follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and initViews, so the views, timer, ad and sound
        // fields stay null; onDestroy null-checks the ones it touches.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_dailyspinwin);
        initViews();

        RequestParams params = new RequestParams();
        ApiClient apiController = new ApiClient(SpinActivity.this, SpinActivity.this);
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        try {
            // Id 1 marks the reply as the daily status in onDataReceived.
            apiController.sendRequest(true,
                    ApiHelper.buildUrl(dailyEncryptedUrl, this),
                    params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Switches off the StartApp splash and automatic interstitials for this screen.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    /**
     * Cancels the countdown so onFinish does not touch views after destruction, frees the ad and
     * the player, and unregisters the Unity listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        if (winSound != null) {
            winSound.release();
        }
        // Unity listeners are registered globally, so this one stays attached until it is removed.
        UnityAds.removeListener(unityListener);
    }

    /**
     * Read by the play button, the timer and the finish callback to check and show the Unity
     * placement.
     */
    private String unityPlacementId = "luckywheelspin";
    private UnityAdsListener unityListener;

    /**
     * Reacts to Unity Ads events for this screen, and spins the wheel when a video finishes.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String s) {
            DeviceLog.debug("onUnityAdsReady: " + s);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ready callback is posted to the UI thread, so unityPlacementId is only
                    // written on the main thread, and only for this placement name.
                    if (s.equals("luckywheelspin")) {
                        unityPlacementId = s;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + finishState);

            // A spin needs a COMPLETED finish, a false giftScreenUnityVideo flag and the wheel
            // placement; a skipped or errored video leaves the wheel still.
            if (!CommonUtils.giftScreenUnityVideo && finishState == UnityAds.FinishState.COMPLETED) {
                if (unityPlacementId.equalsIgnoreCase("luckywheelspin")) {

                    wheelView.spinTo(randomSegment());

                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + s);

        }
    }


    /**
     * Registers a new listener, initializes Unity Ads with the project id and test-mode flag, and
     * starts loading the wheel placement so it can be ready when the countdown ends.
     */
    public void initUnityAds() {
        // Replace any previous listener before initializing
        UnityAds.removeListener(unityListener);
        UnityAds.addListener(unityListener = new UnityAdsListener());
        UnityAds.initialize(SpinActivity.this, getString(R.string.unity_project_id), CommonUtils.unityTestMode, true);
        UnityAds.load("luckywheelspin");
    }

}
