/*
 * Runs a spin-the-wheel screen. The user picks a number on a spinner, the wheel lands on a random
 * slot, and a match wins that slot's coins. onCreate parses the cached config, builds the views
 * and wheel slots, then sends request 1 to load the balance and remaining spins; every server
 * reply comes back through onDataReceived, keyed by request code 1, 2 or 3. Each spin ends in a
 * result dialog whose close button starts the between-spin delay and sends request 2 to record the
 * outcome. When spins reach zero, a timestamp saved in preferences drives a countdown, and a
 * free-spin button offers a rewarded video whose completion sends request 3.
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
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvenor.luck.by.spin.luckbyspinutils.PelveNorSpinnerTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import peldelio.library.LuckyWheelView;
import peldelio.library.state.WheelItem;

/**
 * Acts as its own wheel, network, ad and dialog listener, so every callback below reads and
 * changes the same fields of this one instance.
 */
public class PelveNorSpinWheelChooseActivity extends AppCompatActivity implements LuckyWheelView.LuckyRoundItemSelectedListener, DataCallback, ActionListener, DialogCallback {

    private final String datePattern = "yyyy-MM-dd HH:mm:ss";
    ApiHelper requestHelper;
    ConfigResponse userConfig;
    private final Handler timerHandler = new Handler();
    /**
     * Spins left as last reported by the server; it is also cached under "total_remaining" so
     * onResume can show it before a fresh reply. A value of zero or below sends taps to the
     * watch-video dialog instead of a spin.
     */
    int remainingSpins = 0;
    LuckyWheelView luckyWheel;
    PelveNorSpinnerTextView spinnerText;
    /**
     * Wheel slots in display order; the wheel reports 1-based indices, so slot n is
     * prizeItems.get(n - 1).
     */
    List<WheelItem> prizeItems;
    /**
     * Label the user chose on the spinner for the current spin, compared against the landed slot's
     * label.
     */
    String selectedPrize = "";
    LinearLayout playLayout;
    TextView playText;
    TextView remainingText;
    TextView coinBalanceText;
    Dialog luckyPointDialog;
    /**
     * Set to 1 when a spin starts and sent as IS_SPIN with request 2; the reply to request 2 or 3
     * sets it back to 0.
     */
    int spinState = 0;
    /**
     * Sent as SPIN_COUNT with request 2; each spin result sets it to 0, and the request 2 reply
     * shows a reward toast only when it is above zero.
     */
    int videoSpinCount = 0;
    /**
     * Sent as EXTRA_SPIN; it is set to 1 only for a "+1" slot and cleared once the server replies.
     */
    int bonusSpinCount = 0;
    /**
     * Server record id from the latest reply, sent back as TASK_ID with request 2 and passed to
     * the gift spin screen.
     */
    String taskId = "";
    /**
     * Coin label won on the current spin, or "0" on a loss; the request 2 reply parses it into the
     * cached coin total, so it must hold digits when that reply arrives.
     */
    String winningAmount = "";
    /**
     * Copied from the server's video-show value and forwarded to the gift spin screen as
     * MORE_SPIN.
     */
    String extraSpinsCount = "0";
    LinearLayout watchVideoLayout;
    TextView countText;
    /**
     * Seconds to lock the Play button between spins, taken from config, or 10 when config gives an
     * empty string.
     */
    long timerDuration = 0;
    CountDownTimer countDownTimer = null;
    /**
     * Counts Play taps; from the fourth tap on, each tap shows an interstitial first and the spin
     * runs when it is dismissed.
     */
    int spinAttempts = 0;
    TextView moreSpinText;
    ImageView backImage;
    /**
     * Config flag; the no-more-spin panel and its countdown appear only when this is "1".
     */
    String freeSpinFlag = "0";
    /**
     * Latest server value, forwarded to the gift spin screen by the watch-video dialog.
     */
    String unityVideoWatch = "0";
    LinearLayout noMoreSpinLayout;
    RewardedVideoAd rewardedVideoAd;
    ImageView freeSpinImage;
    Handler uiHandler;
    /**
     * Passed through ApiHelper.buildUrl to form the address for request 3.
     */
    String encodedKey = "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EshijqsdaGyVWzgQeDEOBKMEVMCz+pTgQTmQYgf9AC0A==";
    ToggleButton soundToggle;
    /**
     * Gates the back button: false while a spin waits for the server, true once any reply arrives.
     */
    boolean canExit = false;
    private ImageView giftImage;
    private Runnable timerRunnable;
    /**
     * Set to 1 only when the free-spin dialog shows a Unity video, so onUnityAdsFinish grants a
     * spin only for that show.
     */
    int adRequestType = -1;
    /**
     * Placement id used to check readiness, to show and to load Unity videos.
     */
    private String unityPlacement = "video";
    /**
     * Saved timestamp of when spins ran out; the countdown ends spinWaitHours after it.
     */
    private String timerStartTime = "";
    private UnityAdsCallback unityListener;

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device time zone; on a parse failure it prints
     * the stack trace and returns null.
     */
    public static Date parseDate(String date) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date inputText = null;
        try {
            inputText = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputText;

    }

    /**
     * Sends request 2 with the finished spin's outcome: the win amount, the spin flag, both spin
     * counters and the current task id. The reply lands in onDataReceived with code 2. Exceptions
     * from building or sending are only printed, so a failed send leaves spinState at 1.
     */
    private void requestNumberSpin() {
        RequestParams params = new RequestParams();
        ApiClient connection = new ApiClient(this, this);
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, taskId);
        params.put(PrefKeys.COIN, winningAmount);
        params.put(PrefKeys.IS_SPIN, "" + spinState);
        params.put(PrefKeys.EXTRA_SPIN, "" + bonusSpinCount);
        params.put(PrefKeys.SPIN_COUNT, "" + videoSpinCount);
        params.put("spinwheeltype", "numberspin");
        try {
            connection.sendRequest(true, ApiHelper.buildUrl(getSpinUrl(), this), params, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request 3 to claim the one-time free spin after a video. It reads the task id from the
     * "taskId" preference rather than the field, and asks for the config's rewarded-video spin
     * count.
     */
    private void requestFreeSpin() {
        ApiClient connection = new ApiClient(this, this);
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put("freespinchance", "DailyOneTimeChance");
        params.put(PrefKeys.SPIN_COUNT, userConfig.getConfigData().getRewardedVideoSpin());
        params.put(PrefKeys.IS_VIDEO, "1");
        try {
            connection.sendRequest(true, ApiHelper.buildUrl(encodedKey, this), params, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once a second to show the time left until the wait that starts at timerStartTime ends.
     * Any earlier runnable is removed first, so repeated calls, such as from onResume, do not
     * stack two tickers.
     */
    private void startCountdown() {
        timerHandler.removeCallbacks(timerRunnable);
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposting before doing the work keeps the ticker alive even when the parsing
                    // below throws.
                    timerHandler.postDelayed(this, 1000);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The end time is recomputed on every tick, so a new start time takes effect
                    // within a second.
                    Date endDate = format.parse(addHoursToDate(timerStartTime));
                    Date currentDate = new Date();
                    if (currentDate.after(endDate)) {
                        // Removes the repost made above, which stops the ticker once the wait is
                        // over; clearing the preference lets the next moment spins run out record
                        // a fresh start.
                        timerHandler.removeCallbacks(timerRunnable);
                        AppUtils.saveString(PelveNorSpinWheelChooseActivity.this, PrefKeys.earnMoreSpin, "");
                    } else {
                        long milliseconds = endDate.getTime() - currentDate.getTime();
                        // For 3,723,000 ms left this gives 1 hour, 2 minutes and 3 seconds, shown
                        // as "01:02:03"; the hour part wraps at 24.
                        long hours = milliseconds / (1000 * 60 * 60) % 24;
                        long minutes = milliseconds / (1000 * 60) % 60;
                        long seconds = milliseconds / (1000) % 60;
                        countText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                        // When the display reaches zero, recreate rebuilds the screen so it loads
                        // again with the wait cleared.
                        if (countText.getText().toString().trim().equalsIgnoreCase("00:00:00")) {
                            AppUtils.saveString(PelveNorSpinWheelChooseActivity.this, PrefKeys.earnMoreSpin, "");
                            recreate();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        timerHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Prompts the user, once no spins remain, to open the gift spin screen; Later only closes the
     * dialog. Back and outside taps cannot dismiss it.
     */
    private void showWatchVideoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_pelvenor);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tv_cont = dialog.findViewById(R.id.tv_lable);
        tv_cont.setText("watch video for getting more luck");
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PelveNorGiftSpinActivity.class);
                intent.putExtra("is_unity_video_watch", unityVideoWatch);
                startActivity(intent);
            }
        });

        Button btn_later = dialog.findViewById(R.id.btn_later);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers a free spin for watching a video. The Watch button stays locked for 15 seconds while
     * a native banner shows inside the dialog.
     */
    private void showFreeSpinDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final TextView tv_cont = dialog.findViewById(R.id.tv_lable);
        TextView tv_title = dialog.findViewById(R.id.txt_title);
        tv_title.setText("Win Spin");
        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        tv_cont.setText("Watch video to get more spin");
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(this, dialog);
        new CountDownTimer(15 * 1000, 1000) {
            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                btn_ok.setClickable(true);
                btn_ok.setText("Watch!");
                btn_ok.setBackground(getResources().getDrawable(R.drawable.iv_my_balance));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // With 12 seconds left the button reads "00:12"; below ten there is no leading
                // zero, as in "00:9".
                btn_ok.setText("00:" + (millisUntilFinished / 1000));
            }
        }.start();

        dialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the unlock flag: a tap plays a video only after
                // onFinish has set "Watch!"; before that, the toast repeats the countdown.
                if (btn_ok.getText().toString().equalsIgnoreCase("Watch!")) {
                    dialog.dismiss();
                    if (nativeBannerAd != null) {
                        nativeBannerAd.destroy();
                    }
                    // Prefers the Audience Network rewarded video when it is loaded and still
                    // valid, falls back to a ready Unity video, and otherwise asks the user to
                    // retry. rewardedVideoAd is loaded by the same tap that opened this dialog.
                    if (!rewardedVideoAd.isAdInvalidated() && rewardedVideoAd.isAdLoaded()) {
                        rewardedVideoAd.show();
                    } else if (UnityAds.isReady(unityPlacement)) {
                        // Marks this Unity show as a free-spin request, so the finish callback
                        // knows to claim it.
                        adRequestType = 1;
                        UnityAds.show(PelveNorSpinWheelChooseActivity.this, unityPlacement);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Wait " + btn_ok.getText().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btn_cancel = dialog.findViewById(R.id.btn_later);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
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
     * Binds the screen's views and wires their taps. At this point remainingSpins is still 0, so
     * the spinner starts disabled until the server reports spins.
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
                Intent toEarnMoreSpin = new Intent(PelveNorSpinWheelChooseActivity.this, PelveNorGiftSpinActivity.class);
                toEarnMoreSpin.putExtra(PrefKeys.MORE_SPIN, extraSpinsCount);
                toEarnMoreSpin.putExtra(PrefKeys.TASK_ID, taskId);
                startActivity(toEarnMoreSpin);
            }
        });

        giftImage = findViewById(R.id.iv_gift);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toEarnMoreSpin = new Intent(PelveNorSpinWheelChooseActivity.this, PelveNorGiftSpinActivity.class);
                toEarnMoreSpin.putExtra(PrefKeys.MORE_SPIN, extraSpinsCount);
                toEarnMoreSpin.putExtra(PrefKeys.TASK_ID, taskId);
                startActivity(toEarnMoreSpin);
            }
        });
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        luckyWheel = findViewById(R.id.luckyWheel);
        spinnerText = findViewById(R.id.spinner);
        soundToggle = findViewById(R.id.sound);
        // Sound defaults to on when no preference is saved; each toggle is stored at once, so the
        // choice survives restarts.
        boolean checkSound = AppUtils.getPrefBoolean(this, PrefKeys.ivSound, true);
        soundToggle.setChecked(checkSound);
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppUtils.saveBoolean(PelveNorSpinWheelChooseActivity.this, PrefKeys.ivSound, b);
            }
        });


        luckyWheel.setLuckyRoundItemSelectedListener(this);
        if (remainingSpins <= 0) {
            spinnerText.setClickable(false);
            spinnerText.setEnabled(false);
        }
        initInterstitialAd();
        // Fires when the user picks a number. With spins left, it records the pick, marks the spin
        // active, blocks the back button and turns the wheel to a random slot; the wheel's landing
        // then calls onLuckyRoundItemSelected.
        spinnerText.setListener(new PelveNorSpinnerTextView.OnSpinnerListener() {
            @Override
            public void onItemSelected(int i) {
                if (remainingSpins <= 0) {
                    spinnerText.getSelectedItem();
                    showWatchVideoDialog();
                } else {
                    canExit = false;
                    if (soundToggle.isChecked()) {
                        MediaPlayer mp = MediaPlayer.create(PelveNorSpinWheelChooseActivity.this, R.raw.spin);
                        mp.start();
                    }
                    spinState = 1;
                    selectedPrize = spinnerText.getSelectedItem();
                    luckyWheel.spinTo(randomSpinPrize());
                }
            }
        });
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With spins left, this disables Play so a second tap cannot start another spin;
                // onFinish in startPlayTimer enables it again.
                playLayout.setClickable(remainingSpins <= 0);
                if (remainingSpins <= 0) {
                    showWatchVideoDialog();
                } else if (spinAttempts >= 3) {
                    ActionHelper.showInterstitial(PelveNorSpinWheelChooseActivity.this);
                } else {
                    spinnerText.performClick();
                }
                // Counts every tap, including taps that only opened a dialog.
                spinAttempts++;
            }
        });
    }


    /**
     * Fills the layout's banner container with a banner ad.
     */
    private void loadBannerAd(Activity activity) {
        LinearLayout fbBannerLayout = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, fbBannerLayout);
    }

    /**
     * Loads the next interstitial with this activity as listener, so its dismissal arrives in
     * onAdDismissed.
     */
    private void initInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * Same load as initInterstitialAd, called after each dismissal to prepare the next ad.
     */
    private void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * Shows the no-more-spin panel and starts its countdown only when a start time is saved and
     * freeSpinFlag is "1"; otherwise it hides the panel. It copies the saved time into
     * timerStartTime before the countdown reads it.
     */
    private void updateNoMoreSpinVisibility() {
        if (!(AppUtils.getPrefStringWithDefault(this, PrefKeys.earnMoreSpin, "").equalsIgnoreCase(""))) {
            timerStartTime = AppUtils.getPrefStringWithDefault(this, PrefKeys.earnMoreSpin, "");
            if (freeSpinFlag.equals("1")) {
                noMoreSpinLayout.setVisibility(View.VISIBLE);
                startCountdown();
            } else {
                noMoreSpinLayout.setVisibility(View.GONE);
            }
        } else {
            noMoreSpinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds ten slots in display order with alternating colours. Since randomSpinPrize returns
     * only 2 to 7 or 10, the labels that can come up are 10, 20, 30, 40, 50, 10 and 5, so a pick
     * of 10 wins on two slots.
     */
    private void setupWheelData() {
        prizeItems = new ArrayList<>();
        WheelItem itemState1 = new WheelItem();
        itemState1.label = "80";
        itemState1.color = getResources().getColor(R.color.spin_box_3);
        prizeItems.add(itemState1);

        WheelItem itemState2 = new WheelItem();
        itemState2.label = "10";
        itemState2.color = getResources().getColor(R.color.spin_box_4);
        prizeItems.add(itemState2);

        WheelItem itemState3 = new WheelItem();
        itemState3.label = "20";
        itemState3.color = getResources().getColor(R.color.spin_box_3);
        prizeItems.add(itemState3);

        WheelItem itemState4 = new WheelItem();
        itemState4.label = "30";
        itemState4.color = getResources().getColor(R.color.spin_box_4);
        prizeItems.add(itemState4);

        WheelItem itemState5 = new WheelItem();
        itemState5.label = "40";
        itemState5.color = getResources().getColor(R.color.spin_box_3);
        prizeItems.add(itemState5);

        WheelItem itemState6 = new WheelItem();
        itemState6.label = "50";
        itemState6.color = getResources().getColor(R.color.spin_box_4);
        prizeItems.add(itemState6);

        WheelItem itemState7 = new WheelItem();
        itemState7.label = "10";
        itemState7.color = getResources().getColor(R.color.spin_box_3);
        prizeItems.add(itemState7);

        WheelItem itemState8 = new WheelItem();
        itemState8.label = "100";
        itemState8.color = getResources().getColor(R.color.spin_box_4);
        prizeItems.add(itemState8);

        WheelItem itemState9 = new WheelItem();
        itemState9.label = "10";
        itemState9.color = getResources().getColor(R.color.spin_box_3);
        prizeItems.add(itemState9);

        WheelItem itemState10 = new WheelItem();
        itemState10.label = "5";
        itemState10.color = getResources().getColor(R.color.spin_box_4);
        prizeItems.add(itemState10);

        luckyWheel.setData(prizeItems);
    }

    /**
     * Greys out and locks Play and the spinner, updates the zero-spin wait, then runs the
     * between-spin delay and unlocks Play when it ends.
     */
    @SuppressLint("NewApi")
    private void startPlayTimer() {
        playLayout.setBackground(getResources().getDrawable(R.drawable.iv_play_bg_grey));
        spinnerText.setBackground(getResources().getDrawable(R.drawable.iv_spinner_grey));
        playLayout.setClickable(false);
        spinnerText.setClickable(false);
        playText.setClickable(false);
        // An empty config value falls back to 10 seconds; any other value must parse as a long, or
        // this throws.
        if (userConfig.getConfigData().getSpinBetweenDelayTime().equalsIgnoreCase("")) {
            timerDuration = 10;
        } else {
            timerDuration = Long.parseLong(userConfig.getConfigData().getSpinBetweenDelayTime());
        }
        // Saves the moment spins ran out only when no start is already saved, so repeated calls
        // keep the first time and the countdown is not pushed back. Any other count clears the
        // wait.
        if (remainingSpins == 0) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            if (AppUtils.getPrefStringWithDefault(this, PrefKeys.earnMoreSpin, "").equals("")) {
                AppUtils.saveString(this, PrefKeys.earnMoreSpin, "" + dateFormat.format(date));
            }
            updateNoMoreSpinVisibility();
        } else {
            AppUtils.saveString(this, PrefKeys.earnMoreSpin, "");
            updateNoMoreSpinVisibility();
        }
        // For a config value of 30, this runs for 30,000 ms with one tick per second.
        countDownTimer = new CountDownTimer(timerDuration * 1000, 1000) {
            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                playLayout.setClickable(true);
                // Only Play is unlocked; the spinner stays unclickable and is reached through
                // Play's performClick.
                spinnerText.setClickable(false);
                playText.setClickable(false);
                playText.setText("Play");
                playLayout.setBackground(getResources().getDrawable(R.drawable.iv_play_bg));
                spinnerText.setBackground(getResources().getDrawable(R.drawable.iv_bg_spinner));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                playText.setText("00:" + (millisUntilFinished / 1000));
                // With no spins left the delay is cut short: each tick calls onFinish, which
                // unlocks Play at once so a tap reaches the watch-video dialog, while the timer
                // itself keeps ticking until it ends.
                if (remainingSpins == 0) {
                    countDownTimer.onFinish();
                }
            }
        }.start();
    }

    /**
     * Returns inputDate plus the config's spinWaitHours, in the same pattern. A start of 10:15:00
     * with 3 hours gives 13:15:00, and a sum past midnight rolls into the next day. The zero-value
     * adds leave the time unchanged.
     */
    public String addHoursToDate(String inputDate) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(inputDate));
        cal.add(Calendar.YEAR, 0);
        cal.add(Calendar.MONTH, 0);
        cal.add(Calendar.DAY_OF_MONTH, 0);
        cal.add(Calendar.HOUR, Integer.parseInt(userConfig.getConfigData().getSpinWaitHours()));
        cal.add(Calendar.MINUTE, 0);
        cal.add(Calendar.SECOND, 0);
        Date resultDate = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(resultDate);
    }

    // Picks a wheel index from 2 to 7, with 10 taking the place of 1 and 8
    public int randomSpinPrize() {
        // Each call creates a new Random. nextInt(8) + 1 gives 1 to 8 with equal odds, so slot 10
        // comes up with twice the chance of any slot from 2 to 7 (2 in 8 against 1 in 8).
        Random rand = new Random();
        int spinItem = rand.nextInt(8) + 1;
        if (spinItem == 1) {
            spinItem = 10;
        }
        if (spinItem == 8) {
            spinItem = 10;
        }
        return spinItem;
    }

    /**
     * Starts loading a rewarded video with this activity as listener, and keeps the returned ad so
     * the free-spin dialog can check whether it is ready.
     */
    void loadRewardedVideo() {
        rewardedVideoAd = AdHelper.loadRewardedVideo(this, this);
    }

    @Override
    public void onLuckyRoundItemSelected(int index) {
        spinnerText.setHint("---");
        spinnerText.setSelection(-1);
        // A "+1" slot grants a bonus spin instead of coins, so request 2 sends EXTRA_SPIN 1.
        if (prizeItems.get(index - 1).label.equalsIgnoreCase("+1")) {
            if (soundToggle.isChecked()) {
                MediaPlayer mp = MediaPlayer.create(PelveNorSpinWheelChooseActivity.this, R.raw.winning);
                mp.start();
            }
            winningAmount = "0";
            videoSpinCount = 0;
            bonusSpinCount = 1;
            showResultDialog(true, coinBalanceText.getText().toString(), true, false);
        } else {
            // A win needs the spinner pick to equal the landed label, compared without regard to
            // case; a pick of "20" that lands on slot 3 wins 20 coins.
            if (selectedPrize.equalsIgnoreCase(prizeItems.get(index - 1).label)) {
                if (soundToggle.isChecked()) {
                    MediaPlayer mp = MediaPlayer.create(PelveNorSpinWheelChooseActivity.this, R.raw.winning);
                    mp.start();
                }
                winningAmount = prizeItems.get(index - 1).label;
                videoSpinCount = 0;
                showResultDialog(true, prizeItems.get(index - 1).label, false, false);
            } else {
                if (soundToggle.isChecked()) {
                    MediaPlayer mp = MediaPlayer.create(PelveNorSpinWheelChooseActivity.this, R.raw.lossing);
                    mp.start();
                }
                winningAmount = "0";
                videoSpinCount = 0;
                // On a loss, the dialog receives the displayed balance, which it then adds to the
                // referral balance.
                showResultDialog(false, coinBalanceText.getText().toString(), false, false);
            }
        }
    }

    /**
     * Swaps in a fresh listener before initializing, so repeated free-spin taps do not register
     * two listeners, then starts loading the video placement.
     */
    public void initUnityAds() {
        UnityAds.removeListener(unityListener);
        UnityAds.addListener(unityListener = new UnityAdsCallback());
        UnityAds.initialize(this, getString(R.string.unity_project_id), CommonUtils.unityTestMode, true);
        UnityAds.load(unityPlacement);
    }

    @Override
    public void onDialogAction(boolean isOkClick, int code) {
        if (isOkClick) {
            requestFreeSpin();
        }
    }

    /**
     * Shows the spin outcome. Closing the dialog starts the between-spin delay and sends request
     * 2, so the server records each spin only after the user closes it. isWheelSpin adds the
     * config's rewarded spin count to the text.
     */
    public void showResultDialog(boolean isWin, final String earnCoin, boolean bonus, boolean isWheelSpin) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_pelvenor);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ImageView iv_cong = dialog.findViewById(R.id.iv_cong);
        TextView tv_cong = dialog.findViewById(R.id.tv_cong);
        TextView tv_morespin = dialog.findViewById(R.id.tv_morespin);
        TextView tv_coins = dialog.findViewById(R.id.tv_coins);

        Button btn_close = dialog.findViewById(R.id.btn_close);
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(this, dialog);
        if (isWin) {
            iv_cong.setImageResource(R.drawable.iv_winner);
            tv_cong.setText("You won " + earnCoin + " Coins");
        } else {
            iv_cong.setImageResource(R.drawable.iv_thumbs_down);
            tv_cong.setText("Better Luck\n Next Time!");
        }
        // A bonus replaces the win or loss heading with "Congratulation" and shows a line for the
        // extra spin.
        if (bonus) {
            tv_cong.setVisibility(View.VISIBLE);
            tv_cong.setText("Congratulation");
            tv_morespin.setVisibility(View.VISIBLE);
            tv_morespin.setText("You won 1 Spin");
        }
        if (isWheelSpin) {
            tv_morespin.setVisibility(View.VISIBLE);
            tv_morespin.setText("You got " + userConfig.getConfigData().getRewardedVideoSpin() + " Spin");
        }
        tv_coins.setText("" + earnCoin);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                dialog.dismiss();
                startPlayTimer();
                requestNumberSpin();
            }
        });
        // A BadTokenException, raised when the window can no longer show a dialog, is swallowed so
        // the activity does not crash.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        // Overwrites the coins field with earnCoin plus the referral balance, so 20 and 150 show
        // 170; both values must parse as integers.
        String balance = "" + (Integer.parseInt(earnCoin) + Integer.parseInt(userConfig.getData().getReferralBalance()));
        tv_coins.setText("" + balance);
    }

    /**
     * Tells the user msg spins were added for the video; closing it destroys the banner and
     * dismisses the dialog held in luckyPointDialog. The second setImageResource replaces the
     * first image.
     */
    void showMoreSpinDialog(String msg) {
        luckyPointDialog = new Dialog(this);
        luckyPointDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        luckyPointDialog.setContentView(R.layout.dialog_lucky_point);
        luckyPointDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        luckyPointDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        luckyPointDialog.setCancelable(false);
        final TextView tv_cong = luckyPointDialog.findViewById(R.id.tv_cong);
        ImageView iv_cong = luckyPointDialog.findViewById(R.id.iv_cong);
        final NativeBannerAd nativeBannerAd = AdHelper.loadNativeBannerInDialog(this, luckyPointDialog);
        TextView tv_morespin = luckyPointDialog.findViewById(R.id.tv_morespin);
        iv_cong.setImageResource(R.drawable.iv_luckyspin);
        tv_cong.setVisibility(View.VISIBLE);
        iv_cong.setVisibility(View.VISIBLE);
        iv_cong.setImageResource(R.drawable.iv_menu_luck_wheel);
        tv_morespin.setVisibility(View.VISIBLE);
        tv_morespin.setText("" + msg + " Spin added as video rewards.");
        Button btn_close = luckyPointDialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                if (luckyPointDialog != null) {
                    luckyPointDialog.dismiss();
                }
            }
        });
        try {
            luckyPointDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    // implement listener response network
    @Override
    public void onDataReceived(JSONObject response, int code) {
        // Any reply, whatever its code or status, re-enables the back button.
        canExit = true;
        // Code 1 is the initial load: it refreshes the balance, spin count, task id and cached
        // flags, then starts the play delay.
        if (code == 1) {
            SpinStatusResponse dataObj = new Gson().fromJson(response.toString(), SpinStatusResponse.class);
            if (dataObj.getStatus() == 1) {
                coinBalanceText.setText("" + dataObj.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(dataObj.getData().getTotalRemaining());
                remainingText.setText("" + remainingSpins);
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                AppUtils.saveString(this, "coin_count", dataObj.getData().getTotalCoinBalance());
                taskId = dataObj.getData().getId();
                extraSpinsCount = dataObj.getData().getIsVideoShow();
                // These keys are read in order, so one missing key skips every save after it.
                try {
                    unityVideoWatch = response.getString("is_unity_video_watch");
                    AppUtils.saveString(this, "is_hourly_scratch_watch", response.getString("is_hourly_scratch_watch"));
                    AppUtils.saveString(this, "is_unity_video_watch", response.getString("is_unity_video_watch"));
                    AppUtils.savePrefInt(this, "hourly_scratch_min", response.getInt("hourly_scratch_min"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startPlayTimer();
                AppUtils.saveString(this, "taskId", dataObj.getData().getId());
                freeSpinImage.setVisibility(View.GONE);
                // The free-spin button appears only when the server reports the free spin as not
                // taken and the config enables the one-time offer; codes 2 and 3 repeat this
                // check.
                if (dataObj.getData().getFreeSpinTaken() == 0) {
                    if (userConfig.getConfigData().getIsOnetimeShow() == 1) {
                        freeSpinImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), dataObj.getMsg());
            }
        } else if (code == 2) {
            SpinStatusResponse dataObj = new Gson().fromJson(response.toString(), SpinStatusResponse.class);
            if (dataObj.getStatus() == 1) {
                if (videoSpinCount > 0) {
                    Toast.makeText(this, videoSpinCount + " Spin added as video rewards.", Toast.LENGTH_SHORT).show();
                }
                // Adds this spin's win to the cached coin total, using the server balance when
                // nothing is cached: 20 won with 100 cached saves 120. It must run before
                // winningAmount is cleared below.
                AppUtils.savePrefInt(this, "total_coin", Integer.parseInt(winningAmount) + AppUtils.getPrefInt(this, "total_coin", Integer.parseInt(dataObj.getData().getTotalCoinBalance())));
                AppUtils.saveString(this, "coin_count", dataObj.getData().getTotalCoinBalance());
                spinState = 0;
                bonusSpinCount = 0;
                winningAmount = "";
                freeSpinImage.setVisibility(View.GONE);
                if (dataObj.getData().getFreeSpinTaken() == 0) {
                    if (userConfig.getConfigData().getIsOnetimeShow() == 1) {
                        freeSpinImage.setVisibility(View.VISIBLE);
                    }
                }
                coinBalanceText.setText("" + dataObj.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(dataObj.getData().getTotalRemaining());
                remainingText.setText("" + remainingSpins);
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                taskId = dataObj.getData().getId();
                AppUtils.saveString(this, "taskId", dataObj.getData().getId());
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), dataObj.getMsg());
            }
        } else if (code == 3) {
            SpinStatusResponse dataObj = new Gson().fromJson(response.toString(), SpinStatusResponse.class);
            if (dataObj.getStatus() == 1) {
                showMoreSpinDialog(userConfig.getConfigData().getRewardedVideoSpin());
                AppUtils.saveString(this, "coin_count", dataObj.getData().getTotalCoinBalance());
                AppUtils.saveString(this, "coin_count", dataObj.getData().getTotalCoinBalance());
                spinState = 0;
                bonusSpinCount = 0;
                winningAmount = "";
                coinBalanceText.setText("" + dataObj.getData().getTotalCoinBalance());
                remainingSpins = Integer.parseInt(dataObj.getData().getTotalRemaining());
                remainingText.setText("" + remainingSpins);
                AppUtils.savePrefInt(this, "total_remaining", remainingSpins);
                taskId = dataObj.getData().getId();
                AppUtils.saveString(this, "taskId", dataObj.getData().getId());
                freeSpinImage.setVisibility(View.GONE);
                if (dataObj.getData().getFreeSpinTaken() == 0) {
                    if (userConfig.getConfigData().getIsOnetimeShow() == 1) {
                        freeSpinImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), dataObj.getMsg());
            }
        }
    }


    @Override
    public void onAdDismissed() {
        spinnerText.performClick();
        loadInterstitialAd();
    }

    /**
     * Logs Unity ad events and grants the free spin when a Unity video started from the free-spin
     * dialog finishes.
     */
    private class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + result);
            // adRequestType is cleared before the result is checked, so a skipped or failed video
            // also ends the claim, and later finishes grant nothing.
            if (adRequestType == 1 && unityPlacement.equalsIgnoreCase("video")) {
                adRequestType = -1;
                if (result == UnityAds.FinishState.COMPLETED) {
                    requestFreeSpin();
                }
            }
        }

        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (placementId.equals("video")) {
                        unityPlacement = placementId;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (canExit) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(this)) {

            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {

            setContentView(R.layout.activity_luckywheel_choose);
            requestHelper = new ApiHelper(this);
            uiHandler = new Handler();
            userConfig = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
            freeSpinFlag = userConfig.getConfigData().getFreeSpinFlag();
            watchVideoLayout = findViewById(R.id.ll_watchvideo);
            // Bound here so that onResume and startPlayTimer can update the no-more-spin panel and
            // its countdown text.
            noMoreSpinLayout = findViewById(R.id.ll_nomorespin);
            countText = findViewById(R.id.tv_count);
            initViews();
            setupWheelData();
            loadBannerAd(this);
            watchVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWatchVideoDialog();
                }
            });
            RequestParams params = new RequestParams();
            ApiClient connection = new ApiClient(PelveNorSpinWheelChooseActivity.this, PelveNorSpinWheelChooseActivity.this);
            params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
            try {
                connection.sendRequest(true, ApiHelper.buildUrl(getLoadUrl(), this), params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            freeSpinImage = findViewById(R.id.iv_freespin);
            // A tap starts loading both video sources and opens the dialog whose Watch button
            // later uses whichever source is ready.
            freeSpinImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadRewardedVideo();
                    showFreeSpinDialog();
                    initUnityAds();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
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
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            remainingSpins = AppUtils.getPrefInt(this, "total_remaining", 0);
            remainingText.setText("" + remainingSpins);
            updateNoMoreSpinVisibility();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Encoded string passed to ApiHelper.buildUrl to form the address for request 1.
     */
    public String getLoadUrl() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IyZfuqnMv0HDRQjdrYugFJ85l6ZVgtJFB6v7/QKs1pyA==";
    }

    /**
     * Encoded string passed to ApiHelper.buildUrl to form the address for request 2.
     */
    public String getSpinUrl() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }
}
