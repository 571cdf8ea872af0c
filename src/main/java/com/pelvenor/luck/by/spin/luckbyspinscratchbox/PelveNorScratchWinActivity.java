/*
 * Runs a scratch card that pays a coin reward once per cooldown period. At creation a reward is
 * picked at random from rewardValues and the card is set up; revealing it posts that reward to the
 * server, and onDataReceived stores the scratch time and adds the reward to the stored coin totals
 * before showing an interstitial ad. onAdDismissed then shows the result dialog. On each resume,
 * refreshScratchState checks for a stored scratch time and, if one exists, locks the card and
 * starts a once-per-second countdown on the shared handler until the cooldown ends; onStop cancels
 * that ticker.
 */
package com.pelvenor.luck.by.spin.luckbyspinscratchbox;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.TimeStatusResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class PelveNorScratchWinActivity extends AppCompatActivity implements DataCallback, ActionListener {
    ApiHelper apiHelper;
    ConfigResponse userData;
    ScratchTextView scratchText;
    ImageView backIcon, lockIcon;
    TextView countText;
    LinearLayout timerLayout;
    /**
     * Reward table, in coins. rewardIndex selects the one entry used for the request, the stored
     * totals and the dialog, so all three always agree.
     */
    int[] rewardValues = new int[]{10, 15, 25, 10, 5, 10, 20, 15, 10, 25};
    /**
     * Set once in onCreate from pickRandomIndex, so it stays fixed until the activity is
     * recreated.
     */
    int rewardIndex = 0;
    private Runnable timerTask;
    /**
     * Stored scratch timestamp in timeFormat; the countdown adds the configured duration to it to
     * find the unlock time.
     */
    private String lastScratchTime = "";
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private Handler handler = new Handler();

    /**
     * Parses with the same pattern as timeFormat and returns null when the text does not match, so
     * callers must cope with null.
     */
    public static Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0EcABxSfiWPD0KdcHeAN0/jaanfmO6IV8s7FTPAP5BWHirUQ5fLeeFMuLGgsO97cqk=";
    }

    /**
     * Removes any earlier ticker first, so repeated resumes never stack several runnables that
     * would each update the label every second.
     */
    private void startCountdown() {
        handler.removeCallbacks(timerTask);
        timerTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposts itself before doing any work, so the loop continues unless one of
                    // the remove calls below cancels this pending post.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat format = new SimpleDateFormat(timeFormat);
                    Date unlockDate = format.parse(addHours(lastScratchTime));
                    Date currentDate = new Date();
                    if (currentDate.after(unlockDate)) {
                        // Cooldown is over: cancelling here drops the post just queued, which
                        // stops the loop, and the card is shown again.
                        handler.removeCallbacks(timerTask);
                        scratchText.setVisibility(View.VISIBLE);
                        lockIcon.setVisibility(View.GONE);
                        timerLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // Example: diff 3,725,000 ms gives hours 1, minutes 62 % 60 = 2 and
                        // seconds 3725 % 60 = 5, so the label reads 01:02:05.
                        long diff = unlockDate.getTime() - currentDate.getTime();
                        long hours = diff / (60 * 60 * 1000) % 24;
                        long minutes = diff / (60 * 1000) % 60;
                        long seconds = diff / 1000 % 60;
                        countText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                        // When the label reaches zero, the activity is recreated, and the next
                        // resume re-checks the stored time from scratch.
                        if (countText.getText().toString().trim().equalsIgnoreCase("00:00:00")) {
                            recreate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(timerTask, 0);
    }

    /**
     * Sets the default unlocked look; refreshScratchState in onResume may switch to the locked
     * look afterwards.
     */
    private void initViews() {
        timerLayout = findViewById(R.id.ll_timer);
        timerLayout.setVisibility(View.INVISIBLE);
        countText = findViewById(R.id.tv_count);
        backIcon = findViewById(R.id.iv_back);
        lockIcon = findViewById(R.id.iv_lock);
        lockIcon.setVisibility(View.GONE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scratchText = findViewById(R.id.scratchTextView);
        scratchText.setVisibility(View.VISIBLE);
        scratchText.setText("Scratch\nCompletely\nto win Coin.");
        scratchText.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchTextView view, float percent) {
            }

            // called once the card is revealed
            @Override
            public void onRevealed(ScratchTextView view) {
                claimReward();
            }
        });
    }

    private void loadBanner(Activity activity) {
        LinearLayout container = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, container);
    }

    private void loadAds() {
        AdHelper.loadInterstitial(this, this);
    }

    /**
     * A non-empty stored scratch time means a scratch has already happened, so the card is hidden
     * behind the lock icon and the countdown decides when to reveal it again.
     */
    private void refreshScratchState() {
        if (!AppUtils.getPrefStringWithDefault(this, PrefKeys.scratchTimeKey, "").equalsIgnoreCase("")) {
            lastScratchTime = AppUtils.getPrefStringWithDefault(this, PrefKeys.scratchTimeKey, "");
            timerLayout.setVisibility(View.VISIBLE);
            scratchText.setVisibility(View.GONE);
            lockIcon.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            scratchText.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.GONE);
            timerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the configured scratch duration, in whole hours, to the given timestamp. For example, a
     * duration of "24" turns 10:00:00 into 10:00:00 on the next day. A non-numeric duration throws
     * NumberFormatException. An unparseable date leaves parseDate returning null, which setTime
     * cannot accept.
     */
    public String addHours(String date) {

        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(date));
        c.add(Calendar.YEAR, 0);
        c.add(Calendar.MONTH, 0);
        c.add(Calendar.DATE, 0);
        c.add(Calendar.HOUR, Integer.parseInt(userData.getConfigData().getScratchDuration()));
        c.add(Calendar.MINUTE, 0);
        c.add(Calendar.SECOND, 0);

        Date resultDate = new Date(c.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(resultDate);
    }

    /**
     * Returns a uniform index from 0 to length - 1, here 0 to 9.
     */
    public int pickRandomIndex() {
        int min = 0;
        int max = rewardValues.length - 1;
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Builds a borderless, non-cancelable dialog, so the close button is the only way out, and it
     * also destroys the native ad loaded into the dialog.
     */
    public void showResultDialog(boolean won, int coins) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_pelvenor);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView congText = dialog.findViewById(R.id.tv_cong);
        ImageView congIcon = dialog.findViewById(R.id.iv_cong);

        NativeBannerAd nativeAd = AdHelper.loadNativeBannerInDialog(this, dialog);
        if (won) {
            congIcon.setImageResource(R.drawable.iv_winner);
            congText.setText("You won " + coins + " Coins");
        } else {
            congIcon.setImageResource(R.drawable.iv_thumbs_down);
            congText.setText("Better Luck\n Next Time!");
        }
        Button dialogButton = dialog.findViewById(R.id.btn_close);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.destroy();
                dialog.dismiss();
            }
        });

        // If the activity window is already gone, show throws BadTokenException; it is swallowed
        // so no dialog appears and nothing crashes.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // the activity is no longer running
        }
    }

    /**
     * Sends the chosen reward to the server as request code 1; the reply arrives in
     * onDataReceived.
     */
    public void claimReward() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(PrefKeys.rewardKey, rewardValues[rewardIndex] + "");
        ApiClient client = new ApiClient(this, this);
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONObject data, int requestCode) {
        if (requestCode == 1) {
            // Both branches store a scratch time: the local clock when the server gives no last
            // time, otherwise the server's current time. The countdown therefore always has a
            // start point.
            final TimeStatusResponse timeResponse = new Gson().fromJson(data.toString(), TimeStatusResponse.class);
            if (timeResponse.getStatus() == 1) {
                if (timeResponse.getLastTime() == null) {
                    DateFormat df = new SimpleDateFormat(timeFormat);
                    Date date = new Date();
                    AppUtils.saveString(this, PrefKeys.scratchTimeKey, df.format(date) + "");
                } else {
                    AppUtils.saveString(this, PrefKeys.scratchTimeKey, timeResponse.getCurrentDateTime() + "");
                }
                // The coin total is kept twice: as a string under coin_count and as an int under
                // total_coin. Each defaults to the balance in the cached user data. For example, a
                // balance of 100 and a reward of 15 store 115 in both.
                AppUtils.saveString(this, "coin_count", (Integer.parseInt(AppUtils.getPrefStringWithDefault(this, "coin_count", userData.getData().getTotalCoinBalance())) + rewardValues[rewardIndex]) + "");
                AppUtils.savePrefInt(this, "total_coin", (rewardValues[rewardIndex] + AppUtils.getPrefInt(this, "total_coin", Integer.parseInt(userData.getData().getTotalCoinBalance()))));
                // The result dialog is deferred until the interstitial closes; onAdDismissed shows
                // it.
                ActionHelper.showInterstitial(this);
            } else {
                if (timeResponse.getLastTime() == null) {
                    DateFormat df = new SimpleDateFormat(timeFormat);
                    Date date = new Date();
                    AppUtils.saveString(this, PrefKeys.scratchTimeKey, df.format(date) + "");
                } else {
                    AppUtils.saveString(this, PrefKeys.scratchTimeKey, timeResponse.getCurrentDateTime() + "");
                }
                // A refused claim still stores a time and locks the card straight away, then shows
                // the server's message.
                refreshScratchState();
                AppUtils.showAlert(this, "Alert", timeResponse.getMessage());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        // A zero reward shows the losing dialog; any other value also writes the amount onto the
        // card.
        if (rewardValues[rewardIndex] == 0) {
            showResultDialog(false, rewardValues[rewardIndex]);
        } else {
            scratchText.setText("You win\n" + rewardValues[rewardIndex] + "\n Coin.");
            showResultDialog(true, rewardValues[rewardIndex]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves every view field null, which is why onResume
        // repeats this check before refreshScratchState touches the views.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_scratch_win_pelvenor);
        apiHelper = new ApiHelper(this);
        // The cached user data supplies the starting coin balance and the scratch duration; later
        // steps read both without a null check.
        userData = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        rewardIndex = pickRandomIndex();
        initViews();
        loadBanner(this);
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        refreshScratchState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticker while the activity is off screen; onResume restarts it through
        // refreshScratchState.
        handler.removeCallbacks(timerTask);
    }
}
