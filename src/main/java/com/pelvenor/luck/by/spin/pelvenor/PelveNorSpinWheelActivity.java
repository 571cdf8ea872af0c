/*
 * Runs a coin prize wheel. On create it reads a stored config, picks one of two prize lists by the
 * user's country, fills the wheel and asks the server for spin status as request 1. Taps on Play
 * spin the wheel to a random slot; on a fixed cycle a tap shows an interstitial instead, and
 * dismissing that interstitial starts the spin. The result dialog's close button reports the spin
 * as request 2. A free-spin icon leads to a rewarded or Unity video, and a completed Unity video
 * claims spins as request 3. All three replies reach onDataReceived, which uses the request number
 * to update remaining spins, balance, task id and preferences, and to restart the Play cooldown.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.SpinStatusResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.DialogCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import peldelio.library.LuckyWheelView;
import peldelio.library.state.WheelItem;

/**
 * Acts as its own listener for four callbacks: wheel slot selection, server replies from
 * ApiClient, ad events from AdHelper, and dialog results.
 */
public class PelveNorSpinWheelActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, DataCallback, ActionListener, DialogCallback {


    /**
     * SimpleDateFormat pattern for the timestamp saved under earnMoreSpin when the spins run out.
     */
    private final String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Ten wheel entries built from the config. The wheel reports 1-based indexes into this list,
     * so onLuckyRoundItemSelected reads index - 1.
     */
    List<WheelItem> prizes;
    /**
     * Spins left, taken from server replies and reloaded from preferences in onResume. A value of
     * zero or less makes Play open the watch-video dialog instead of spinning.
     */
    int remainingSpins = 0;
    /**
     * Set to 1 when a spin starts and sent as IS_SPIN in the claim. Reset to 0 only after a
     * successful reply 2 or 3.
     */
    int spinPending = 0;
    /**
     * Sent as SPIN_COUNT with the claim. Each wheel result sets it back to zero, and reply 2 shows
     * a toast only when it is above zero.
     */
    int bonusSpins = 0;
    /**
     * Becomes 1 when the wheel lands on a "+1" slot and is sent as EXTRA_SPIN. Cleared after a
     * successful reply 2 or 3.
     */
    int extraSpinFlag = 0;
    /**
     * taskId is the id from the latest reply and is forwarded to the gift screen. wonCoins holds
     * the won slot's label, or "0" for "+1", and reply 2 parses it as an int. moreSpinCount holds
     * the status reply's video-show value.
     */
    String taskId = "", wonCoins = "", moreSpinCount = "0";
    TextView moreSpinText;
    LuckyWheelView wheelView;
    ApiHelper apiHelper;
    ConfigResponse config;
    TextView remainingText;
    TextView coinBalanceText;
    ImageView backImage;
    LinearLayout playLayout;
    TextView playText;
    /**
     * Cooldown length in seconds between spins, set by startPlayCountdown from the config.
     */
    long countdownSeconds = 0;
    private ImageView giftImage;
    /**
     * Kept as a field so onDestroy can cancel it and its own onTick can call onFinish.
     */
    CountDownTimer playTimer = null;
    /**
     * Counts Play taps made while spins remain. The tap that finds it at 3 shows an interstitial
     * and resets it to 0, and the increment after it leaves it at 1.
     */
    int spinState = 0;
    String spinLimit = "0";
    /**
     * Held as a field so its close button can dismiss it.
     */
    Dialog pointDialog;
    /**
     * Created for each wheel result when sound is on and started by showWinDialog. It is released
     * before being replaced and again in onDestroy.
     */
    MediaPlayer winSound = null;
    boolean rewardPending = false;
    ImageView freeSpinImage;
    RewardedVideoAd rewardedVideoAd;
    LinearLayout watchVideoLayout;
    LinearLayout noMoreSpinLayout;
    TextView countText;
    /**
     * Value of is_unity_video_watch from the status reply, forwarded to the gift screen.
     */
    String unityVideoWatch = "0";
    ToggleButton soundToggle;

    /**
     * Opaque endpoint key that ApiHelper.buildUrl turns into the URL for the free-spin request.
     */
    String encryptedEndpoint="mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EshijqsdaGyVWzgQeDEOBKMEVMCz+pTgQTmQYgf9AC0A==";

    /**
     * Placement id used for UnityAds.isReady and show and checked in onUnityAdsFinish. The ready
     * callback only ever writes "video" into it.
     */
    private String unityPlacement = "video";
    /**
     * -1 means idle. It is 1 while a Unity video started from the reward dialog is playing, so
     * onUnityAdsFinish claims spins only for that video and only once.
     */
    int unityAdState = -1;
    /**
     * Kept so initUnityAds can remove the old listener before adding a new one, and onDestroy can
     * remove it.
     */
    UnityAdsListener unityListener;


    /**
     * Reports a finished spin: the date, the task id stored in preferences, won coins, the spin
     * flag, the extra-spin flag and the bonus count. It is sent as request 2 to the claim
     * endpoint, and onDataReceived handles the reply.
     */
    private void sendSpinRequest() {
        RequestParams spinRequest = new RequestParams();
        ApiClient client = new ApiClient(this, this);
        spinRequest.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        spinRequest.put(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorSpinWheelActivity.this, "taskId"));
        spinRequest.put(PrefKeys.COIN, wonCoins);
        spinRequest.put(PrefKeys.IS_SPIN, spinPending + "");
        spinRequest.put(PrefKeys.EXTRA_SPIN, extraSpinFlag + "");
        spinRequest.put(PrefKeys.SPIN_COUNT, bonusSpins + "");

        spinRequest.put("spinwheeltype", "luckyspin");

        // A failure while building or sending is only logged. spinPending and wonCoins then keep
        // their values, because only a successful reply resets them.
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getSpinClaimKey(), this), spinRequest, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims rewarded-video spins by sending the config's rewarded-video spin count with IS_VIDEO
     * set to "1" as request 3. It runs after a completed Unity video and on a positive dialog
     * action.
     */
    private void requestDailyFreeSpin() {
        ApiClient client = new ApiClient(this, this);
        RequestParams freeSpinRequest = new RequestParams();
        freeSpinRequest.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        freeSpinRequest.put(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorSpinWheelActivity.this, "taskId"));
        freeSpinRequest.put("freespinchance", "DailyOneTimeChance");
        freeSpinRequest.put(PrefKeys.SPIN_COUNT, config.getConfigData().getRewardedVideoSpin());
        freeSpinRequest.put(PrefKeys.IS_VIDEO, "1");
        try {
            client.sendRequest(true, ApiHelper.buildUrl(encryptedEndpoint, this), freeSpinRequest, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when no spins are left, and it cannot be cancelled by back or outside taps. "Yes"
     * opens the gift spin screen with only the Unity video flag, while the other button just
     * closes the dialog.
     */
    private void showWatchVideoDialog() {
        Dialog dialog = new Dialog(PelveNorSpinWheelActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_pelvenor);
        dialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView textView = dialog.findViewById(R.id.tv_lable);
        textView.setText("watch video for getting more spin");

        Button completeButton = dialog.findViewById(R.id.btn_ok);
        completeButton.setText("Yes");
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PelveNorGiftSpinActivity.class);
                intent.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(intent);
            }
        });

        Button okButton = dialog.findViewById(R.id.btn_later);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers a video for more spins. The watch button is locked for 15 seconds, then plays the
     * rewarded video if it has loaded, otherwise a ready Unity video, otherwise shows a toast.
     * rewardedVideoAd must be set first, which the free-spin click does by calling loadRewardedAd
     * just before this.
     */
    private void showRewardVideoDialog() {
        Dialog dialog = new Dialog(PelveNorSpinWheelActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final TextView textView = dialog.findViewById(R.id.tv_lable);
        TextView winText = dialog.findViewById(R.id.txt_title);
        winText.setText("Win Spin");

        final Button completeButton = dialog.findViewById(R.id.btn_ok);
        textView.setText("Watch video to get more spin");

        // The native banner is destroyed on either button so it does not outlive the dialog.
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(PelveNorSpinWheelActivity.this, dialog);

        // The watch button becomes usable after 15 seconds
        new CountDownTimer(15000, 1000) {

            @SuppressLint("NewApi")
            public void onFinish() {
                completeButton.setClickable(true);
                completeButton.setText("Watch!");
                completeButton.setBackground(getResources().getDrawable(R.drawable.iv_my_balance));
            }

            // Each tick shows whole seconds left. For example, 14,300 ms shows "00:14" and 9,000
            // ms shows "00:9", since there is no zero padding.
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished    The amount of time until finished.
                String timeString = millisUntilFinished / 1000 + "";
                String countdownText = "00:" + timeString;
                completeButton.setText(countdownText);
            }
        }.start();
        dialog.show();

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label works as the enable check. Taps during the countdown see
                // "00:N" and do nothing.
                if (completeButton.getText().toString().equalsIgnoreCase("Watch!")) {
                    dialog.dismiss();
                    if (nativeBannerAd != null) {
                        nativeBannerAd.destroy();
                    }
                    // An invalidated or unloaded rewarded ad falls back to Unity, so the user
                    // still gets a video when either network has one ready.
                    if (!rewardedVideoAd.isAdInvalidated()) {
                        if (rewardedVideoAd.isAdLoaded()) {
                            rewardedVideoAd.show();
                        } else if (UnityAds.isReady(unityPlacement)) {
                            // Marks this Unity video so onUnityAdsFinish claims spins once it
                            // completes.
                            unityAdState = 1;
                            UnityAds.show(PelveNorSpinWheelActivity.this, unityPlacement);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else if (UnityAds.isReady(unityPlacement)) {
                        unityAdState = 1;
                        UnityAds.show(PelveNorSpinWheelActivity.this, unityPlacement);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG);
                        toast.show();
                    }

                }
            }
        });

        Button okButton = dialog.findViewById(R.id.btn_later);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds the screen's views. The more-spin link and the gift icon both open the gift spin
     * screen with moreSpinCount, taskId and the Unity flag. The sound toggle is saved under
     * ivSound and is on by default.
     */
    private void initViews() {
        playLayout = findViewById(R.id.ll_play);
        playText = findViewById(R.id.tv_play);
        remainingText = findViewById(R.id.tv_total_remaining);
        coinBalanceText = findViewById(R.id.tv_total_coin_balance);
        moreSpinText = findViewById(R.id.tv_more_spin);
        moreSpinText.setPaintFlags(moreSpinText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        moreSpinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PelveNorSpinWheelActivity.this, PelveNorGiftSpinActivity.class);
                intent.putExtra(PrefKeys.MORE_SPIN, moreSpinCount);
                intent.putExtra(PrefKeys.TASK_ID, taskId);

                intent.putExtra("is_unity_video_watch", unityVideoWatch);

                startActivity(intent);
            }
        });
        giftImage = findViewById(R.id.iv_gift);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PelveNorSpinWheelActivity.this, PelveNorGiftSpinActivity.class);
                intent.putExtra(PrefKeys.MORE_SPIN, moreSpinCount);
                intent.putExtra(PrefKeys.TASK_ID, taskId);

                intent.putExtra("is_unity_video_watch", unityVideoWatch);

                startActivity(intent);
            }
        });
        backImage = findViewById(R.id.iv_back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wheelView = findViewById(R.id.luckyWheel);

        soundToggle = findViewById(R.id.sound);

        // The toggle state is read again at each spin and result, so a change applies to the next
        // sound.
        soundToggle.setChecked(AppUtils.getPrefBoolean(this, PrefKeys.ivSound, true));

        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.saveBoolean(PelveNorSpinWheelActivity.this, PrefKeys.ivSound, isChecked);
            }
        });

        wheelView.setLuckyRoundItemSelectedListener(this);
        final MediaPlayer clickSound = MediaPlayer.create(this, R.raw.spin);

        // spinState is still 0 at this point, so one interstitial is loaded ahead of the tap that
        // will show it.
        if (spinState == 0) {
            preloadInterstitialAd();
        }
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With spins left, Play is disabled until the cooldown that startPlayCountdown
                // starts after the server reply. With none left, it stays clickable so the
                // watch-video dialog can open again.
                playLayout.setClickable(remainingSpins <= 0);
                if (remainingSpins <= 0) {
                    showWatchVideoDialog();
                } else {
                    // Every fourth tap shows an interstitial instead of spinning
                    if (spinState == 3) {
                        spinState = 0;
                        ActionHelper.showInterstitial(PelveNorSpinWheelActivity.this);
                    } else {
                        if (soundToggle.isChecked()) {
                            clickSound.start();
                        }
                        // Marks a spin in progress so the claim reports IS_SPIN as 1.
                        spinPending = 1;
                        wheelView.spinTo(pickRandomSlot());
                    }
                    spinState++;
                }
            }
        });
    }

    /**
     * Puts the banner ad into banner_container through AdHelper.
     */
    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    /**
     * Loads an interstitial with this activity as the callback that receives onAdDismissed.
     */
    private void preloadInterstitialAd() {
        AdHelper.loadInterstitial(PelveNorSpinWheelActivity.this, this);
    }

    /**
     * Splits the India prize string on "xxx" and uses the first ten parts as labels, with slots
     * alternating gold and red. For example, "5xxx10xxx+1xxx…" gives labels "5", "10" and "+1".
     * Fewer than ten parts throws ArrayIndexOutOfBoundsException, and extra parts are ignored.
     */
    private void setupIndiaPrizes() {
        String[] strArray = config.getConfigData().getSpinWheelCoinValueIndian().split("xxx");

        prizes = new ArrayList<>();

        WheelItem item = new WheelItem();
        item.label = strArray[0];
        item.icon = (R.drawable.iv_coin);
        item.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item);

        WheelItem item2 = new WheelItem();
        item2.label = strArray[1];
        item2.icon = (R.drawable.iv_coin);
        item2.color = getResources().getColor(R.color.red_spin);
        prizes.add(item2);

        WheelItem item3 = new WheelItem();
        item3.label = strArray[2];
        item3.icon = (R.drawable.iv_coin);
        item3.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item3);

        WheelItem item4 = new WheelItem();
        item4.label = strArray[3];
        item4.icon = (R.drawable.iv_coin);
        item4.color = getResources().getColor(R.color.red_spin);
        prizes.add(item4);

        WheelItem item5 = new WheelItem();
        item5.label = strArray[4];
        item5.icon = (R.drawable.iv_coin);
        item5.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item5);

        WheelItem item6 = new WheelItem();
        item6.label = strArray[5];
        item6.icon = (R.drawable.iv_coin);
        item6.color = getResources().getColor(R.color.red_spin);
        prizes.add(item6);

        WheelItem item7 = new WheelItem();
        item7.label = strArray[6];
        item7.icon = (R.drawable.iv_coin);
        item7.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item7);

        WheelItem item8 = new WheelItem();
        item8.label = strArray[7];
        item8.icon = (R.drawable.iv_coin);
        item8.color = getResources().getColor(R.color.red_spin);
        prizes.add(item8);

        WheelItem item9 = new WheelItem();
        item9.label = strArray[8];
        item9.icon = (R.drawable.iv_coin);
        item9.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item9);

        WheelItem item10 = new WheelItem();
        item10.label = strArray[9];
        item10.icon = (R.drawable.iv_coin);
        item10.color = getResources().getColor(R.color.red_spin);
        prizes.add(item10);

        wheelView.setData(prizes);
    }

    /**
     * Builds the same ten alternating slots as setupIndiaPrizes, but from the config string for
     * countries outside India. A "+1" label grants a spin, and every other label must parse as an
     * int for the claim reply.
     */
    private void setupDefaultPrizes() {
        String[] strArray = config.getConfigData().getSpinWheelCoinValueOutside().split("xxx");

        prizes = new ArrayList<>();

        WheelItem item = new WheelItem();
        item.label = strArray[0];
        item.icon = (R.drawable.iv_coin);
        item.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item);

        WheelItem item2 = new WheelItem();
        item2.label = strArray[1];
        item2.icon = (R.drawable.iv_coin);
        item2.color = getResources().getColor(R.color.red_spin);
        prizes.add(item2);

        WheelItem item3 = new WheelItem();
        item3.label = strArray[2];
        item3.icon = (R.drawable.iv_coin);
        item3.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item3);

        WheelItem item4 = new WheelItem();
        item4.label = strArray[3];
        item4.icon = (R.drawable.iv_coin);
        item4.color = getResources().getColor(R.color.red_spin);
        prizes.add(item4);

        WheelItem item5 = new WheelItem();
        item5.label = strArray[4];
        item5.icon = (R.drawable.iv_coin);
        item5.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item5);

        WheelItem item6 = new WheelItem();
        item6.label = strArray[5];
        item6.icon = (R.drawable.iv_coin);
        item6.color = getResources().getColor(R.color.red_spin);
        prizes.add(item6);

        WheelItem item7 = new WheelItem();
        item7.label = strArray[6];
        item7.icon = (R.drawable.iv_coin);
        item7.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item7);

        WheelItem item8 = new WheelItem();
        item8.label = strArray[7];
        item8.icon = (R.drawable.iv_coin);
        item8.color = getResources().getColor(R.color.red_spin);
        prizes.add(item8);

        WheelItem item9 = new WheelItem();
        item9.label = strArray[8];
        item9.icon = (R.drawable.iv_coin);
        item9.color = getResources().getColor(R.color.gold_spin);
        prizes.add(item9);

        WheelItem item10 = new WheelItem();
        item10.label = strArray[9];
        item10.icon = (R.drawable.iv_coin);
        item10.color = getResources().getColor(R.color.red_spin);
        prizes.add(item10);

        wheelView.setData(prizes);
    }

    /**
     * Greys out Play and runs the between-spin cooldown, then restores the Play label and
     * background. Only onDataReceived calls it, after the status reply or the claim reply.
     */
    @SuppressLint("NewApi")
    private void startPlayCountdown() {

        playLayout.setBackground(getResources().getDrawable(R.drawable.iv_play_bg_grey));
        playLayout.setClickable(false);

        // The delay is in seconds. An empty value gives 10, and "30" gives a 30,000 ms timer
        // ticking every second. Non-numeric text throws NumberFormatException.
        if (config.getConfigData().getSpinBetweenDelayTime().equalsIgnoreCase("")) {
            countdownSeconds = 10;
        } else {
            countdownSeconds = Long.parseLong(config.getConfigData().getSpinBetweenDelayTime());
        }

        // Remember when the spins ran out, clear it while spins remain
        if (remainingSpins == 0) {
            DateFormat df = new SimpleDateFormat(dateFormat);
            Date dateobj = new Date();
            String prevDate = AppUtils.getPrefStringWithDefault(this, PrefKeys.earnMoreSpin, "");
            // The timestamp is written only when none is stored, so the first run-out time is kept
            // until a reply shows spins again and clears it.
            if (prevDate.equals("")) {
                AppUtils.saveString(this, PrefKeys.earnMoreSpin, "" + df.format(dateobj));
            }
        } else {
            AppUtils.saveString(this, PrefKeys.earnMoreSpin, "");
        }
        playTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @SuppressLint("NewApi")
            public void onFinish() {
                playLayout.setClickable(true);

                playText.setText("Play");
                playLayout.setBackground(getResources().getDrawable(R.drawable.iv_play_bg));
            }

            public void onTick(long millisUntilFinished) {
                String timeString = millisUntilFinished / 1000 + "";
                String countdownText = "00:" + timeString;
                playText.setText(countdownText);
                // With no spins left, the first tick re-enables Play at once so the watch-video
                // dialog can open. The timer keeps running and calls onFinish again at the end.
                if (remainingSpins == 0) {
                    playTimer.onFinish();
                }
            }
        }.start();
    }


    // Picks a wheel slot from 1 to 8, moving slot 3 to slot 4
    public int pickRandomSlot() {
        // nextInt(8) returns 0 to 7, so p is 1 to 8. Slots 9, 10 and 3 are never chosen, and slot
        // 4 comes up two times in eight.
        int p = new Random().nextInt(8) + 1;

        if (p == 9) {
            p = p + 1;
        }


        if (p == 3) {
            p = p + 1;
        }
        return p;
    }


    /**
     * Stores the rewarded ad that showRewardVideoDialog checks and shows.
     */
    void loadRewardedAd() {
        rewardedVideoAd = AdHelper.loadRewardedVideo(PelveNorSpinWheelActivity.this, this);

    }

    /**
     * Reloads an interstitial after each one is dismissed, so the next ad tap has one to show.
     */
    void loadInterstitialAd() {
        AdHelper.loadInterstitial(PelveNorSpinWheelActivity.this, this);
    }


    /**
     * Receives Unity Ads events. Only the ready and finish callbacks change state; the other two
     * just log.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);

            // Runs on the UI thread, where the watch-button handler reads unityPlacement.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (placementId.equals("video")) {
                        unityPlacement = placementId;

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
            // Only a video started from the reward dialog counts. unityAdState goes back to -1
            // whatever the outcome, and only FinishState.COMPLETED sends the free-spin claim, so
            // skipped or failed videos claim nothing.
            if (unityPlacement.equalsIgnoreCase("video")) {
                if (unityAdState == 1) {
                    unityAdState = -1;
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        requestDailyFreeSpin();
                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + message);
        }
    }


    /**
     * Removes the previous listener before adding a new one, so repeated taps on the free-spin
     * icon do not stack listeners. It then initializes Unity Ads with the project id and the
     * CommonUtils test-mode flag and loads the "video" placement. It is called after the reward
     * dialog opens, during its 15-second lock.
     */
    public void initUnityAds() {
        UnityAds.removeListener(unityListener);
        // Set up UnityAdsListener:
        UnityAds.addListener(unityListener = new UnityAdsListener());
        UnityAds.initialize(this, getString(R.string.unity_project_id), CommonUtils.unityTestMode, true);
        UnityAds.load("video");
    }


    /**
     * Shows a spin result. isWin picks the image and "You won N Coins" or a try-again text.
     * showCongrats then replaces the text with "Congratulation" and "You won 1 spin", and
     * isMoreSpin shows the rewarded-video spin count. The claim is sent only when the user closes
     * this dialog.
     */
    public void showWinDialog(boolean isWin, String coinBalance, boolean showCongrats, boolean isMoreSpin) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_pelvenor);
        dialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ImageView congrats = dialog.findViewById(R.id.iv_cong);
        TextView congratsText = dialog.findViewById(R.id.tv_cong);
        TextView moreSpin = dialog.findViewById(R.id.tv_morespin);
        final TextView balance = dialog.findViewById(R.id.tv_coins);

        Button close = dialog.findViewById(R.id.btn_close);
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(PelveNorSpinWheelActivity.this, dialog);

        if (isWin) {
            congrats.setImageResource(R.drawable.iv_winner);
            congratsText.setText("You won " + wonCoins + " Coins");
        } else {
            congrats.setImageResource(R.drawable.iv_thumbs_down);
            congratsText.setText("Better Luck\n Next Time!");
        }

        if (showCongrats) {
            congratsText.setVisibility(View.VISIBLE);
            congratsText.setText("Congratulation");
            moreSpin.setVisibility(View.VISIBLE);
            moreSpin.setText("You won " + 1 + " spin");
        }

        if (isMoreSpin) {
            moreSpin.setVisibility(View.VISIBLE);
            moreSpin.setText("You got " + config.getConfigData().getRewardedVideoSpin() + " spin");
        }
        balance.setText("" + coinBalance);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                sendSpinRequest();
            }
        });

        // If the activity window is gone, show throws BadTokenException, which is ignored. The
        // dialog then does not appear and no claim is sent.
        try {
            if (winSound != null) {
                winSound.start();
            }
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        // The balance shown adds the referral balance. For example, a coinBalance of "120" and a
        // referral balance of "30" show "150", replacing the text set above. Both strings must
        // parse as ints.
        String bal = "" + (Integer.parseInt(coinBalance) + Integer.parseInt(config.getData().getReferralBalance()));
        balance.setText("" + bal);
    }

    /**
     * Confirms video-reward spins after a successful reply 3. It is kept in pointDialog so its
     * close handler can dismiss it, and the second setImageResource call decides the picture.
     */
    void showMoreSpinDialog(String spinCount) {
        pointDialog = new Dialog(this);
        pointDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pointDialog.setContentView(R.layout.dialog_lucky_point);
        pointDialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pointDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pointDialog.setCancelable(false);

        TextView congratsText = pointDialog.findViewById(R.id.tv_cong);
        ImageView congrats = pointDialog.findViewById(R.id.iv_cong);
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(PelveNorSpinWheelActivity.this, pointDialog);

        TextView moreSpin = pointDialog.findViewById(R.id.tv_morespin);
        congrats.setImageResource(R.drawable.iv_luckyspin);
        congratsText.setVisibility(View.VISIBLE);
        congrats.setVisibility(View.VISIBLE);
        congrats.setImageResource(R.drawable.iv_menu_luck_wheel);
        moreSpin.setVisibility(View.VISIBLE);
        moreSpin.setText(spinCount + " Spin added as video rewards.");
        Button close = pointDialog.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                if (pointDialog != null) {
                    pointDialog.dismiss();
                }


            }
        });

        // A BadTokenException from a closed window is ignored, so the reply's state updates still
        // run.
        try {
            pointDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }


    /**
     * The wheel gives a 1-based slot index. The previous result's sound is released before a new
     * player is made, and the new one plays when the result dialog opens.
     */
    @Override
    public void onLuckyRoundItemSelected(int index) {

        if (winSound != null) {
            winSound.release();
        }
        // A "+1" slot (any case) grants a spin instead of coins. wonCoins becomes "0" so the claim
        // reply can still parse it, and EXTRA_SPIN is sent as 1.
        if (prizes.get(index - 1).label.equalsIgnoreCase("+1")) {
            if (soundToggle.isChecked()) {
                winSound = MediaPlayer.create(this, R.raw.winning);
            } else {
                winSound = null;
            }
            wonCoins = "0";
            bonusSpins = 0;
            extraSpinFlag = 1;
            showWinDialog(true, coinBalanceText.getText().toString(), true, false);

        } else {
            if (soundToggle.isChecked()) {
                winSound = MediaPlayer.create(this, R.raw.winning);
            } else {
                winSound = null;
            }
            // For a coin slot the label itself is the amount, for example "25", which the claim
            // sends as COIN.
            wonCoins = prizes.get(index - 1).label;
            bonusSpins = 0;
            showWinDialog(true, coinBalanceText.getText().toString(), false, false);
        }
    }

    @Override
    public void onDialogAction(boolean isPositive, int actionId) {
        if (isPositive) {
            requestDailyFreeSpin();
        }
    }

    @Override
    public void onDataReceived(JSONObject object, int apiNo) {
        if (apiNo == 1) {
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(object.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                coinBalanceText.setText("" + response.getData().getTotalCoinBalance());
                AppUtils.saveString(this, "coin_count", response.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(response.getData().getTotalRemaining());
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                freeSpinImage.setVisibility(View.GONE);
                remainingText.setText("" + remainingSpins);
                taskId = response.getData().getId();
                moreSpinCount = response.getData().getIsVideoShow();
                AppUtils.saveString(this, "taskId", response.getData().getId());
                freeSpinImage.setVisibility(View.GONE);
                // The free-spin icon shows only when the server says the free spin is not taken
                // and the config's one-time flag is 1.
                if (response.getData().getFreeSpinTaken() == 0 && config.getConfigData().getIsOnetimeShow() == 1) {
                    freeSpinImage.setVisibility(View.VISIBLE);
                }
                // These extra fields are read in order. If one is missing, the JSONException is
                // logged and the fields after it are skipped, but the countdown still starts.
                try {
                    unityVideoWatch = object.getString("is_unity_video_watch");
                    AppUtils.saveString(this, "is_hourly_scratch_watch", object.getString("is_hourly_scratch_watch"));
                    AppUtils.saveString(this, "is_unity_video_watch", object.getString("is_unity_video_watch"));
                    AppUtils.savePrefInt(this, "hourly_scratch_min", object.getInt("hourly_scratch_min"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startPlayCountdown();
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), response.getMsg());
            }
        } else if (apiNo == 2) {
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(object.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                if (bonusSpins > 0) {
                    Toast.makeText(this, bonusSpins + " Spin added as video rewards.", Toast.LENGTH_SHORT).show();
                }
                // Adds the won coins to the stored total_coin, which defaults to the server
                // balance. For example, 25 won with 100 stored saves 125, and 25 won with nothing
                // stored and a server balance of 400 saves 425.
                AppUtils.savePrefInt(this, "total_coin",
                        (Integer.parseInt(wonCoins) + AppUtils.getPrefInt(this, "total_coin", Integer.parseInt(response.getData().getTotalCoinBalance()))));
                spinPending = 0;
                extraSpinFlag = 0;
                wonCoins = "";
                freeSpinImage.setVisibility(View.GONE);
                if (response.getData().getFreeSpinTaken() == 0 && config.getConfigData().getIsOnetimeShow() == 1) {
                    freeSpinImage.setVisibility(View.VISIBLE);
                }
                coinBalanceText.setText("" + response.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(response.getData().getTotalRemaining());
                AppUtils.saveString(this, "coin_count", response.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(response.getData().getTotalRemaining());
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                remainingText.setText("" + remainingSpins);
                taskId = response.getData().getId();
                AppUtils.saveString(this, "taskId", response.getData().getId());
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), response.getMsg());
            }
            // Runs on both success and failure, so Play comes back after the cooldown either way.
            startPlayCountdown();
        } else if (apiNo == 3) {

            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(object.toString(), SpinStatusResponse.class);
            // The icon is hidden first and shown again only if the reply says the free spin is
            // still available.
            freeSpinImage.setVisibility(View.GONE);
            if (response.getStatus() == 1) {
                // The dialog shows the configured spin count, not a count from the reply.
                showMoreSpinDialog(config.getConfigData().getRewardedVideoSpin());

                spinPending = 0;
                extraSpinFlag = 0;
                wonCoins = "";
                coinBalanceText.setText("" + response.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(response.getData().getTotalRemaining());
                remainingText.setText("" + remainingSpins);
                taskId = response.getData().getId();
                AppUtils.saveString(this, "taskId", response.getData().getId());
                AppUtils.saveString(this, "coin_count", response.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(response.getData().getTotalRemaining());
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                AppUtils.saveString(this, "taskId", response.getData().getId());
                if (response.getData().getFreeSpinTaken() == 0 && config.getConfigData().getIsOnetimeShow() == 1) {
                    freeSpinImage.setVisibility(View.VISIBLE);
                }
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), response.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        spinPending = 1;
        wheelView.spinTo(pickRandomSlot());
        loadInterstitialAd();
        if (soundToggle.isChecked()) {
            if (winSound != null) {
                winSound.start();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a VPN or rooted device it shows an exit dialog and returns before the layout is set,
        // so none of the views or requests below are created.
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(PelveNorSpinWheelActivity.this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_luckywheel_pelvenor);
        apiHelper = new ApiHelper(PelveNorSpinWheelActivity.this);
        Gson gson = new Gson();
        // The config JSON saved under USER_DATA drives the prize labels, delays and flags used
        // throughout this screen.
        config = gson.fromJson(AppUtils.getPrefString(PelveNorSpinWheelActivity.this, PrefKeys.USER_DATA),
                ConfigResponse.class);
        watchVideoLayout = findViewById(R.id.ll_watchvideo);
        noMoreSpinLayout = findViewById(R.id.ll_nomorespin);
        countText = findViewById(R.id.tv_count);

        initViews();

        String countryCodes = config.getConfigData().getCountryCodeForMoreCoinWheel();

        AppUtils.countryCode = config.getData().getCountryCode();

        // Countries listed in the config get the default prizes, all others the India prizes
        if (countryCodes.equals("0")) {
            if (AppUtils.countryCode != null && AppUtils.countryCode.equals("IN")) {
                setupIndiaPrizes();
            } else {
                setupDefaultPrizes();
            }
        } else {
            if (countryCodes.equals("") || countryCodes.equals(null) || countryCodes.length() == 0) {
                setupIndiaPrizes();
            } else {
                String[] completeCodeArray = countryCodes.split("xxx");
                // For example, "USxxxGB" with country GB gives the default prizes, and with IN
                // gives the India prizes. The value "xxx" splits into an empty array and falls to
                // the India prizes.
                if (completeCodeArray.length != 0) {
                    int matchValue = 0;
                    for (int i = 0; i < completeCodeArray.length; i++) {
                        if (completeCodeArray[i].equals(AppUtils.countryCode)) {
                            matchValue = 1;
                            break;
                        }
                    }
                    if (matchValue == 1) {
                        setupDefaultPrizes();
                    } else {
                        setupIndiaPrizes();
                    }
                } else {
                    setupIndiaPrizes();
                }
            }
        }

        loadBanner(this);


        watchVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchVideoDialog();
            }
        });
        // Sends the spin status request as request 1. Its reply fills the counters and starts the
        // Play cooldown.
        RequestParams spinInfo = new RequestParams();
        ApiClient client = new ApiClient(this, this);

        spinInfo.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getSpinStatusKey(), this), spinInfo, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        freeSpinImage = findViewById(R.id.iv_freespin);
        // The free-spin tap loads the rewarded ad before opening the dialog that shows it, and
        // starts Unity Ads as the fallback.
        freeSpinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardedAd();
                showRewardVideoDialog();
                initUnityAds();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (winSound != null) {
            winSound.release();
        }
        UnityAds.removeListener(unityListener);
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
        if (AppUtils.detectVpnOrRoot(PelveNorSpinWheelActivity.this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        remainingSpins = AppUtils.getPrefInt(this, "total_remaining", 0);
        remainingText.setText("" + remainingSpins);
    }

    /**
     * Opaque key that ApiHelper.buildUrl turns into the spin status URL for request 1.
     */
    public String getSpinStatusKey() {
        return"mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";
    }


    /**
     * Opaque key that ApiHelper.buildUrl turns into the spin claim URL for request 2.
     */
    public String getSpinClaimKey() {
        return"mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }

}
