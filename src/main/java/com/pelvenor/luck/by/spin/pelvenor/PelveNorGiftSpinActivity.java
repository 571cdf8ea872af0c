/*
 * Lets the user earn free spins by watching rewarded video ads from several ad networks, and opens
 * the more-spin, scratch, leaderboard and more-coin screens. onCreate reads the saved config JSON,
 * binds the cards, asks the server for the watch status (request code 22) and loads the ad SDKs;
 * onResume restarts the scratch cooldown. A finished ad either calls back into this activity or
 * sets a flag that a listener reads on close, and then a claim request goes to the server with a
 * request code. onDataReceived switches on that request code to show the reward dialog and store
 * the remaining total. Fields such as pendingAdType, rewardGiven and rewardEarned carry state
 * between the click that starts an ad and the callback that pays for it.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.PelveNorMoreCoinActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.SpinStatusResponse;
import com.pelvenor.luck.by.spin.model.VideoResponse;
import com.pelvenor.luck.by.spin.luckbyspinleaderbroad.PelveNorLeaderBroadActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdManager;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.CommonUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdLoader;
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

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Activity that presents all the ways a user can obtain free spins,
 * including rewarded video ads (Facebook, Unity, AppLovin, StartApp) and
 * one-time video watches (Google video, Unity video).
 * Also includes a scratch-to-spin section.
 */
public class PelveNorGiftSpinActivity extends AppCompatActivity implements DataCallback, DialogCallback {

    // ── UI references ──────────────────────────────────────────────────────────
    TextView glWatchLabel;               // "Watch" / timer for Google video
    TextView unityWatchLabel;            // "Watch" / timer for Unity video
    CardView unityVideoCard;
    CardView glVideoCard;
    CardView win15SpinCard;
    CardView get2SpinCard;
    /**
     * Assigned in startScratchCooldown, not in bindViews, so the scratch card's click handler
     * depends on onResume having run before the first click.
     */
    Button spinButton;

    // ── Timers ─────────────────────────────────────────────────────────────────
    CountDownTimer scratchTimer;         // cooldown for scratch-to-spin
    CountDownTimer unityTimer;           // cooldown for Unity video watch

    // ── State ──────────────────────────────────────────────────────────────────
    Activity activity;
    /**
     * Shared by the Google-video and two-spin dialogs; their button handlers dismiss whatever this
     * field holds when clicked, so opening a second dialog makes the first one's buttons act on
     * the newer dialog.
     */
    Dialog dialog;
    /**
     * Countdown length in seconds before a dialog's OK button becomes clickable; rewritten each
     * time a dialog opens.
     */
    long waitSeconds = 0;
    /**
     * Spin count of the last claimSpins call, read back only when building the message for a
     * request-code-333 response.
     */
    int pendingSpinCount = 0;
    /**
     * Set to true by the StartApp video listener when a video completes, and reset before each ad
     * is offered, so a StartApp ad closed early pays nothing.
     */
    boolean rewardEarned = false;
    /**
     * Set to true when a Unity watch timer starts and to false once the countdown passes through
     * its 10 to 20 second window.
     */
    boolean watchTimerActive = true;
    /**
     * Set to true just before the rewarded-video Unity placement is shown, and cleared when that
     * placement is paid or the Facebook ad is reloaded.
     */
    boolean rewardPending = false;
    /**
     * Set to true when a spin-more Unity ad completes and its three-spin claim is sent.
     */
    boolean earnSpinPending = false;
    /**
     * True while a Unity watch countdown is still above its last 20 seconds; while true, a ready
     * callback for the spin-more placement leaves the countdown label alone.
     */
    boolean timerResetFlag = false;
    /**
     * Guards onUnityAdsFinish so that one completed ad leads to at most one claim; every path that
     * shows a Unity placement resets it to false first.
     */
    boolean rewardGiven = false;
    /** Tracks which ad type was shown last for Unity ad callbacks. */
    int pendingAdType = -1;

    // ── API / Config ───────────────────────────────────────────────────────────
    ApiHelper urlProvider;
    /**
     * Parsed from the USER_DATA preference in onCreate; bindViews, the dialogs and the claim
     * methods all read it, so it must be set before bindViews runs.
     */
    ConfigResponse settings;
    /**
     * Set to null whenever a more-spin screen is opened, which tells onResume to register a fresh
     * listener on return.
     */
    UnityVideoListener unityListener;

    // ── Unity placement IDs ────────────────────────────────────────────────────
    private String rewardedVideoPlacement = "rewardedVideo";
    /**
     * Each placement ID is passed to UnityAds.isReady/show/load; onUnityAdsReady writes the same
     * ID back into it.
     */
    private String spinMorePlacement = "3spinrewards";
    private String orangeTwoSpinPlacement = "orangetwospin";

    private RewardedVideoAd rewardedVideoAd;  // Facebook rewarded video ad reference
    /**
     * Assigned in onCreate after bindViews; the click handlers read it only when clicked, so it is
     * set by then.
     */
    StartAppAd startAppAd;

    // ═══════════════════════════════════════════════════════════════════════════
    //  Network calls
    // ═══════════════════════════════════════════════════════════════════════════

    /** Fetches the current video-watch status from the server (which videos are available/timed out). */
    private void fetchWatchStatus() {
        // The status request sends no parameters; the server's answer arrives in onDataReceived
        // under request code 22.
        RequestParams params = new RequestParams();
        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getWatchStatusUrl(), this), params, 22);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends a free-spin claim request to the server. */
    private void sendFreeSpinRequest(RequestParams params) {
        // Request code 1 routes the answer to the branch that shows the configured rewarded-video
        // spin count.
        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  UI binding & click handlers
    // ═══════════════════════════════════════════════════════════════════════════

    /** Wires up all card click listeners and disables cards that are turned off in the config. */
    private void bindViews() {
        // Views are looked up before the listeners below capture them, and again before the config
        // toggles may remove those listeners.
        glWatchLabel = findViewById(R.id.btn_gl_watch);
        unityWatchLabel = findViewById(R.id.btn_unity_watch);
        unityVideoCard = findViewById(R.id.watch_unity_video);
        glVideoCard = findViewById(R.id.watch_gl_video);

        // Unity watch card — watches a video to earn free spins
        unityVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reads "Watch" only after a countdown finishes or a ready callback
                // resets it; any other text is a countdown, which is echoed back in the toast.
                if (unityWatchLabel.getText().toString().equalsIgnoreCase("Watch")) {
                    // Networks are tried in a fixed order: Unity spin-more placement, then the
                    // AdManager incentivized ad, then StartApp, then a toast.
                    if (UnityAds.isReady(spinMorePlacement)) {
                        pendingAdType = 2;  // 2 = spin-more earned via Unity video
                        // Shared flag in CommonUtils, set to true while a Unity ad is started from
                        // this screen and set to false when a more-spin screen is opened.
                        CommonUtils.giftScreenUnityVideo = true;
                        rewardGiven = false;
                        UnityAds.show(activity, spinMorePlacement);
                    } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                        pendingAdType = 2;
                        AdManager.showIncentivized(PelveNorGiftSpinActivity.this, PelveNorGiftSpinActivity.this);
                    } else if (startAppAd.isReady()) {
                        // Cleared so that only a video completed during this showing sets the flag
                        // that showStartAppAd's adHidden checks.
                        rewardEarned = false;
                        showStartAppAd(2);
                    } else {
                        Toast.makeText(PelveNorGiftSpinActivity.this, "Please try after some time", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PelveNorGiftSpinActivity.this, "Please wait for " + unityWatchLabel.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Google video card — shows a dialog that plays an ad to earn free spins
        glVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glWatchLabel.getText().toString().equalsIgnoreCase("Watch")) {
                    // Reset so that a claim answered under code 333 does not show a count left
                    // over from an earlier claim.
                    pendingSpinCount = 0;
                    dialog = new Dialog(PelveNorGiftSpinActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_video_pelvenor);
                    // The window is only available after setContentView, so the layout and
                    // background are set after the content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Not cancelable: the dialog closes only through its OK or Later button, and
                    // both destroy the native banner first.
                    dialog.setCancelable(false);
                    // May return null, which is why each handler checks banner before calling
                    // destroy.
                    final NativeBannerAd banner = AdHelper.loadNativeBannerInDialog(PelveNorGiftSpinActivity.this, dialog);
                    final Button button = dialog.findViewById(R.id.btn_ok);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared here, before any ad is shown, so a StartApp completion from
                            // an earlier ad cannot pay this one.
                            rewardEarned = false;
                            if (banner != null) banner.destroy();
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            // Priority: Facebook → Unity → AppLovin → StartApp → fallback API claim
                            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                                rewardedVideoAd.show();
                            } else if (UnityAds.isReady(rewardedVideoPlacement)) {
                                // pendingAdType 1 makes onUnityAdsFinish call claimFreeSpin when
                                // this placement completes.
                                rewardPending = true;
                                rewardGiven = false;
                                pendingAdType = 1;
                                UnityAds.show(activity, rewardedVideoPlacement);
                            } else if (AdManager.getIncentivizedAd() != null && AdManager.getIncentivizedAd().isAdReadyToDisplay()) {
                                // pendingAdType 10 makes onDialogAction send a five-spin claim;
                                // that check is done before the adType 2 check, so it wins over
                                // it.
                                pendingAdType = 10;
                                AdManager.showIncentivized(PelveNorGiftSpinActivity.this, PelveNorGiftSpinActivity.this);
                            } else if (startAppAd.isReady()) {
                                showStartAppAd(1);
                            } else {
                                // With no ad ready the user still receives two spins, claimed
                                // under request code 333 with the source tag "ErrorWinFreeSpin".
                                claimSpins("2", "ErrorWinFreeSpin");
                            }
                        }
                    });

                    // The Later button only closes the dialog and its banner, without any claim.
                    Button buttonNo = dialog.findViewById(R.id.btn_later);
                    buttonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (banner != null) banner.destroy();
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        }
                    });

                    // Countdown before the OK button becomes clickable
                    button.setClickable(false);
                    // The Facebook ad starts loading while the countdown runs, so it has the delay
                    // time to become ready before the user can press OK.
                    loadRewardedVideo(PelveNorGiftSpinActivity.this);
                    // An empty delay setting falls back to 30 seconds; any other value must be
                    // numeric, since Long.parseLong throws NumberFormatException on text.
                    waitSeconds = settings.getConfigData().getGoogleVideoDelayTime().equalsIgnoreCase("") ? 30 : Long.parseLong(settings.getConfigData().getGoogleVideoDelayTime());

                    // The timer is not kept in a field, so it keeps running and updating the
                    // button even after the dialog is dismissed.
                    new CountDownTimer(waitSeconds * 1000, 1000) {
                        @SuppressLint("NewApi")
                        @Override
                        public void onFinish() {
                            button.setClickable(true);
                            button.setText("Watch!");
                            button.setBackground(getResources().getDrawable(R.drawable.iv_my_balance));
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows "00:" followed by the whole seconds left, e.g. 29999 ms left
                            // gives "00:29"; it assumes delays under a minute.
                            button.setText("00:" + millisUntilFinished / 1000);
                        }
                    }.start();

                    // The dialog is shown after its timer starts, so the first tick replaces the
                    // layout's button text right away.
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(PelveNorGiftSpinActivity.this, "Please try After " + glWatchLabel.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Get-2-free-spins card
        get2SpinCard = findViewById(R.id.get_2spin);
        get2SpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same dialog as the Google-video card, but without a "Watch" label
                // check, so this card has no cooldown on the client.
                dialog = new Dialog(PelveNorGiftSpinActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_video_pelvenor);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                final NativeBannerAd banner = AdHelper.loadNativeBannerInDialog(PelveNorGiftSpinActivity.this, dialog);
                final Button button = dialog.findViewById(R.id.btn_ok);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardEarned = false;
                        if (banner != null) banner.destroy();
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();

                        // Only the Unity orange placement and StartApp are tried here; both end in
                        // claimTwoSpin, which uses request code 10.
                        if (UnityAds.isReady(orangeTwoSpinPlacement)) {
                            CommonUtils.giftScreenUnityVideo = true;
                            rewardGiven = false;
                            pendingAdType = 3;  // 3 = two spins via Unity "orange" placement
                            UnityAds.show(activity, orangeTwoSpinPlacement);
                        } else if (startAppAd.isReady()) {
                            showStartAppAd(3);
                        } else {
                            // A long toast is used here instead of a claim; unlike the
                            // Google-video dialog, this path gives no fallback spins.
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                Button buttonNo = dialog.findViewById(R.id.btn_later);
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner != null) banner.destroy();
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                });

                // The OK button is disabled until the countdown ends, using the same configured
                // delay as the Google-video dialog.
                button.setClickable(false);
                waitSeconds = settings.getConfigData().getGoogleVideoDelayTime().equalsIgnoreCase("") ? 30 : Long.parseLong(settings.getConfigData().getGoogleVideoDelayTime());

                new CountDownTimer(waitSeconds * 1000, 1000) {
                    @SuppressLint("NewApi")
                    @Override
                    public void onFinish() {
                        button.setClickable(true);
                        button.setText("Watch!");
                        button.setBackground(getResources().getDrawable(R.drawable.iv_my_balance));
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        button.setText("00:" + millisUntilFinished / 1000);
                    }
                }.start();

                if (dialog != null) {
                    dialog.show();
                }
            }
        });

        // Cards that open the more-spin screen (win 15, get 4, get 10 spins)
        win15SpinCard = findViewById(R.id.win_15spin);
        win15SpinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is removed and the field set to null before the more-spin screen
                // opens, so Unity callbacks there do not run this activity's claims; onResume adds
                // a new listener on return.
                UnityAds.removeListener(unityListener);
                unityListener = null;
                CommonUtils.giftScreenUnityVideo = false;
                Intent intent = new Intent(getApplicationContext(), PelveNorMoreSpinActivity.class);
                // The "type" extra selects the spin count on the more-spin screen; the task ID is
                // read again from preferences, where onCreate saved the one from the launching
                // intent.
                intent.putExtra("type", "15");
                intent.putExtra(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorGiftSpinActivity.this, "taskId"));
                startActivity(intent);
            }
        });

        CardView get4Spin = findViewById(R.id.win_4spin);
        get4Spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityAds.removeListener(unityListener);
                unityListener = null;
                CommonUtils.giftScreenUnityVideo = false;
                Intent intent = new Intent(getApplicationContext(), PelveNorMoreSpinActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorGiftSpinActivity.this, "taskId"));
                startActivity(intent);
            }
        });

        CardView get10Spin = findViewById(R.id.get_10spin);
        get10Spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityAds.removeListener(unityListener);
                unityListener = null;
                CommonUtils.giftScreenUnityVideo = false;
                Intent intent = new Intent(getApplicationContext(), PelveNorMoreSpinActivity.class);
                intent.putExtra("type", "10");
                intent.putExtra(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorGiftSpinActivity.this, "taskId"));
                startActivity(intent);
            }
        });

        CardView earnMoreCard = findViewById(R.id.card_earn_more);
        earnMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the more-coin screen without touching the Unity listener, unlike the three
                // more-spin cards.
                Intent intent = new Intent(PelveNorGiftSpinActivity.this, PelveNorMoreCoinActivity.class);
                startActivity(intent);
            }
        });

        // Disable cards/timers based on config toggle flags
        String[] toggles = settings.getConfigData().getMorespinOnoff().split("xxx");
        TextView txt1 = findViewById(R.id.txt_1);
        TextView txt2 = findViewById(R.id.txt_2);
        TextView txt3 = findViewById(R.id.txt_3);
        TextView txt4 = findViewById(R.id.txt_4);
        TextView txt5 = findViewById(R.id.txt_5);
        TextView txt6 = findViewById(R.id.txt_6);
        TextView txt7 = findViewById(R.id.txt_7);
        TextView txt8 = findViewById(R.id.txt_8);
        TextView txt9 = findViewById(R.id.txt_9);
        TextView txt10 = findViewById(R.id.txt_10);

        // Turning a card off removes its click listener, replaces its title with "Coming Soon" and
        // hides its label; a turned-off card stays laid out but does nothing.
        if (toggles.length > 0 && toggles[0].equalsIgnoreCase("googlevideo=0")) {
            glVideoCard.setOnClickListener(null);
            txt1.setText("Coming Soon");
            glWatchLabel.setVisibility(View.INVISIBLE);
        }
        if (toggles.length > 1 && toggles[1].equalsIgnoreCase("unityvideo=0")) {
            unityVideoCard.setOnClickListener(null);
            txt2.setText("Coming Soon");
            unityWatchLabel.setVisibility(View.INVISIBLE);
        }
        // The last four toggles hide the even-numbered text view next to each card instead of a
        // watch label.
        if (toggles.length > 2 && toggles[2].equalsIgnoreCase("2freespin=0")) {
            get2SpinCard.setOnClickListener(null);
            txt3.setText("Coming Soon");
            txt4.setVisibility(View.INVISIBLE);
        }
        if (toggles.length > 3 && toggles[3].equalsIgnoreCase("4freespin=0")) {
            get4Spin.setOnClickListener(null);
            txt5.setText("Coming Soon");
            txt6.setVisibility(View.INVISIBLE);
        }
        if (toggles.length > 4 && toggles[4].equalsIgnoreCase("10freespin=0")) {
            get10Spin.setOnClickListener(null);
            txt7.setText("Coming Soon");
            txt8.setVisibility(View.INVISIBLE);
        }
        if (toggles.length > 5 && toggles[5].equalsIgnoreCase("15freespin=0")) {
            win15SpinCard.setOnClickListener(null);
            txt9.setText("Coming Soon");
            txt10.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The container is passed to AdHelper.showBanner, which fills it with the banner ad.
     */
    private void loadBannerAd() {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(this, bannerContainer);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Claim methods — send API requests to give the user spins
    // ═══════════════════════════════════════════════════════════════════════════

    /** Claims the configured number of free spins for watching an ad. */
    void claimFreeSpin() {
        // Coin, point and score are sent as "0" so that the request only adds spins.
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put(PrefKeys.COIN, "0");
        params.put(PrefKeys.POINT, "0");
        params.put(PrefKeys.SCORE, "0");
        // The spin count comes from the config, and the code-1 response message repeats that same
        // config value.
        params.put(PrefKeys.SPIN_COUNT, settings.getConfigData().getRewardedVideoSpin());
        params.put(PrefKeys.IS_VIDEO, "1");
        params.put("freespinchance", "WinFreeSpin");
        sendFreeSpinRequest(params);
    }

    /** Claims 2 free spins for watching an ad. */
    void claimTwoSpin() {
        // Always asks for exactly two spins; the response under request code 10 shows a fixed "2
        // Spin" message.
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put(PrefKeys.COIN, "0");
        params.put(PrefKeys.POINT, "0");
        params.put(PrefKeys.SCORE, "0");
        params.put(PrefKeys.SPIN_COUNT, "2");
        // Unlike claimFreeSpin, this request carries "more_earn_spin" and no IS_VIDEO flag.
        params.put("more_earn_spin", "2spin");
        params.put("freespinchance", "Win2Spin");
        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), this), params, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Claims the given number of spins, tagged with the ad source that earned them. */
    void claimSpins(String spinCount, String adSource) {
        RequestParams params = new RequestParams();
        params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
        params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(this, "taskId"));
        params.put(PrefKeys.COIN, "0");
        params.put(PrefKeys.POINT, "0");
        params.put(PrefKeys.SCORE, "0");
        params.put(PrefKeys.SPIN_COUNT, spinCount);
        // Stored before the request is sent so the code-333 response can name the count; a
        // non-numeric spinCount throws NumberFormatException here, before any request goes out.
        pendingSpinCount = Integer.parseInt(spinCount);
        params.put(PrefKeys.IS_VIDEO, "1");
        params.put("freespinchance", adSource);
        ApiClient apiClient = new ApiClient(this, this);
        try {
            // A claim of 5 spins is answered under request code 555; others under 333
            if (spinCount.equalsIgnoreCase("5")) {
                // Matched with equalsIgnoreCase, so only the exact text "5" goes to code 555; "05"
                // or "5 " would go to 333.
                apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), this), params, 555);
            } else {
                apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), this), params, 333);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the Facebook rewarded video ad if enabled in config. */
    public void loadRewardedVideo(Activity activity) {
        // Cleared on each load, since a new Facebook ad is being prepared in place of any Unity
        // reward still pending.
        rewardPending = false;
        // Only the exact config value "1" loads the Facebook ad; otherwise rewardedVideoAd keeps
        // its earlier value, which may be null.
        if (settings.getConfigData().getSpinFaceBookTimerDisplay().equalsIgnoreCase("1")) {
            rewardedVideoAd = AdHelper.loadRewardedVideo(activity, this);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Timers
    // ═══════════════════════════════════════════════════════════════════════════

    /** Starts (or restarts) the scratch-to-spin cooldown timer. */
    void startScratchCooldown() {
        // Looked up on every call; onResume calls this method each time, so spinButton is set
        // before the scratch card can be clicked.
        spinButton = findViewById(R.id.btn_spinwin);
        // Any earlier timer is cancelled first so that two timers never write to the button at
        // once.
        if (scratchTimer != null) {
            scratchTimer.cancel();
            scratchTimer = null;
        }

        // The cooldown length is the preference "hourly_scratch_min" in minutes; with the default
        // 0 the timer finishes at once and the button reads "Play".
        scratchTimer = new CountDownTimer(AppUtils.getPrefInt(this, "hourly_scratch_min", 0) * 60000, 1000) {
            @Override
            public void onTick(long millis) {
                // Whole seconds left are split into minutes and seconds, e.g. 125000 ms gives 125
                // s, that is 2 minutes and 5 seconds.
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                // Each branch pads single digits by hand, so 125 s shows "02:05" and 605 s shows
                // "10:05".
                if (minutes > 9 && seconds > 9) {
                    spinButton.setText(minutes + ":" + seconds);
                } else if (minutes > 9 && seconds <= 9) {
                    spinButton.setText(minutes + ":0" + seconds);
                } else if (minutes <= 9 && seconds > 9) {
                    spinButton.setText("0" + minutes + ":" + seconds);
                } else {
                    spinButton.setText("0" + minutes + ":0" + seconds);
                }
            }

            @Override
            public void onFinish() {
                // The scratch card's click handler opens the scratch screen only when the button
                // text equals "Play".
                spinButton.setText("Play");
            }
        }.start();
    }

    /** Starts/restarts the Unity watch-timer label that shows cooldown countdown. */
    void startUnityWatchTimer(int millis) {
        // Both flags are set before the timer starts, so a ready callback that comes in right away
        // cannot reset the label.
        watchTimerActive = true;
        timerResetFlag = true;
        // The new timer replaces the reference without cancelling the earlier one; the
        // watch-status branch cancels it itself before replacing it.
        unityTimer = new CountDownTimer(millis, 1000) {
            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                unityWatchLabel.setText("Watch");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Hours, the minutes left over and the seconds left over, e.g. 3725000 ms gives 1
                // hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                unityWatchLabel.setText(hms);

                // The flags are cleared only on a tick with 11 to 19 whole seconds left; a 10000
                // ms timer starts its first tick at 10, never clears them, and the label waits for
                // onFinish.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                if (totalSeconds > 10 && totalSeconds < 20) {
                    if (watchTimerActive) {
                        watchTimerActive = false;
                    }
                    timerResetFlag = false;
                }
            }
        }.start();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Toolbar / title
    // ═══════════════════════════════════════════════════════════════════════════

    void setToolbarTitle(String title) {
        // The back arrow calls onBackPressed and the title is set on the custom title view of the
        // toolbar layout.
        ImageView back = findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(title);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Unity Ads
    // ═══════════════════════════════════════════════════════════════════════════

    /** Initializes Unity Ads and loads all three placements. */
    public void initUnityAds() {
        // activity is set here and is passed to UnityAds.show by the click handlers.
        activity = this;
        unityListener = new UnityVideoListener();
        UnityAds.setDebugMode(false);
        // The listener is added before initialize and load are called, so the ready callbacks from
        // the first loads reach it.
        UnityAds.addListener(unityListener);
        // The project ID comes from string resources and the test mode flag from CommonUtils.
        UnityAds.initialize(this, getString(R.string.unity_project_id), CommonUtils.unityTestMode, true);
        // All three placements are loaded up front, so each card can check UnityAds.isReady when
        // it is clicked.
        UnityAds.load(rewardedVideoPlacement);
        UnityAds.load(spinMorePlacement);
        UnityAds.load(orangeTwoSpinPlacement);
    }

    /** Shows a simple dialog telling the user how many spins were added. */
    public void showRewardDialog(String message) {
        // A local dialog, separate from the dialog field, so that it does not replace the
        // ad-choice dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lucky_pelvenor);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ImageView ivCong = dialog.findViewById(R.id.iv_cong);
        TextView tvCong = dialog.findViewById(R.id.tv_cong);
        TextView tvMoreSpin = dialog.findViewById(R.id.tv_morespin);
        Button btnClose = dialog.findViewById(R.id.btn_close);
        // May return null; the close handler checks for that before calling destroy.
        final NativeBannerAd banner = AdHelper.loadNativeBannerInDialog(this, dialog);

        tvCong.setVisibility(View.VISIBLE);
        ivCong.setVisibility(View.VISIBLE);
        ivCong.setImageResource(R.drawable.iv_menu_luck_wheel);
        tvMoreSpin.setVisibility(View.VISIBLE);
        tvMoreSpin.setText(message);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null) banner.destroy();
                dialog.dismiss();
                // Closing the reward dialog also finishes the activity, so each successful claim
                // ends this screen.
                finish();
            }
        });

        // When the window token is no longer valid the show fails with BadTokenException, which is
        // ignored.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Activity may have already finished
        }
    }

    /** Unity Ads listener — handles ad lifecycle callbacks. */
    private class UnityVideoListener implements IUnityAdsListener {

        // Called when an ad placement is ready to show
        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            // Callbacks may arrive off the main thread, so view changes are posted to the UI
            // thread.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (placementId) {
                        case "rewardedVideo":
                            rewardedVideoPlacement = placementId;
                            break;
                        case "3spinrewards":
                            spinMorePlacement = placementId;
                            // A ready spin-more placement resets the label to "Watch" only once
                            // the countdown has reached its last 20 seconds (timerResetFlag
                            // false); before that the countdown keeps running.
                            if (!timerResetFlag) {
                                if (unityTimer != null) unityTimer.cancel();
                                unityWatchLabel.setText("Watch");
                            }
                            break;
                        case "orangetwospin":
                            orangeTwoSpinPlacement = placementId;
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Called when user finishes watching the ad — claims the appropriate reward
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + finishState);
            // Skipped, errored or repeated finish events pay nothing; only the first COMPLETED
            // event after a show passes.
            if (!rewardGiven && finishState == UnityAds.FinishState.COMPLETED) {
                rewardGiven = true;

                // pendingAdType records which click started the ad: 3 for two spins, 2 for
                // spin-more, 1 for the rewarded-video placement.
                if (pendingAdType == 3) {
                    claimTwoSpin();       // 2 spins for the "orange" placement
                } else if (pendingAdType == 2) {
                    earnSpinPending = true;
                    // 3 spins for the spin-more placement
                    RequestParams params = new RequestParams();
                    params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
                    params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorGiftSpinActivity.this, "taskId"));
                    params.put(PrefKeys.COIN, "0");
                    params.put(PrefKeys.POINT, "0");
                    params.put(PrefKeys.SCORE, "0");
                    // This request also sends "is_unity_video" and its response comes under
                    // request code 5, with a fixed three-spin message.
                    params.put(PrefKeys.SPIN_COUNT, 3);
                    params.put("is_unity_video", "1");
                    params.put("freespinchance", "EarnFreeSpin");
                    ApiClient apiClient = new ApiClient(PelveNorGiftSpinActivity.this, PelveNorGiftSpinActivity.this);
                    try {
                        apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), PelveNorGiftSpinActivity.this), params, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pendingAdType == 1) {
                    // Clearing the pending flag before the claim goes out marks this placement as
                    // paid.
                    rewardPending = false;
                    claimFreeSpin();      // free spins for the "rewardedVideo" placement
                }
            }
        }

        // Called on Unity ad error
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
            Toast.makeText(PelveNorGiftSpinActivity.this, "Please try After some Time", Toast.LENGTH_SHORT).show();
        }

        // Called when ad playback begins (no action needed)
        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  StartApp ad
    // ═══════════════════════════════════════════════════════════════════════════

    /** Shows the StartApp ad and claims the appropriate reward when the ad closes. */
    void showStartAppAd(final int placement) {
        // The reward is decided in adHidden, after the ad closes, from rewardEarned set by the
        // video listener registered in onCreate.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                // placement 1 and 2 each claim three spins under request code 333 with different
                // source tags; placement 3 claims two spins under code 10.
                if (rewardEarned && placement == 1) {
                    claimSpins("3", "WinfreeSpinFromStartApp");
                } else if (rewardEarned && placement == 2) {
                    claimSpins("3", "EarnFreeSpinfromStartAppAds");
                } else if (rewardEarned && placement == 3) {
                    claimTwoSpin();
                }
            }

            @Override public void adDisplayed(Ad ad) { }
            @Override public void adClicked(Ad ad) { }
            @Override public void adNotDisplayed(Ad ad) { }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  DialogCallback / DataCallback
    // ═══════════════════════════════════════════════════════════════════════════

    /** Called when a rewarded video or interactive ad completes. */
    @Override
    public void onDialogAction(boolean success, int adType) {
        // The branches are checked in order, so adType 1 is paid before pendingAdType is looked
        // at.
        if (success && adType == 1) {
            claimFreeSpin();        // standard video reward
        } else if (success && pendingAdType == 10) {
            claimSpins("5", "WinfreeSpinFromApplovin");    // AppLovin incentivized → 5 spins
        } else if (success && adType == 2) {
            // Default: give 3 spins
            RequestParams params = new RequestParams();
            params.put(PrefKeys.DATE, AppUtils.getCurrentDate());
            params.put(PrefKeys.TASK_ID, AppUtils.getPrefString(PelveNorGiftSpinActivity.this, "taskId"));
            params.put(PrefKeys.COIN, "0");
            params.put(PrefKeys.POINT, "0");
            params.put(PrefKeys.SCORE, "0");
            params.put(PrefKeys.SPIN_COUNT, 3);
            params.put("is_unity_video", "1");
            params.put("freespinchance", "ApplovinEarnFreeSpin");
            ApiClient apiClient = new ApiClient(PelveNorGiftSpinActivity.this, PelveNorGiftSpinActivity.this);
            try {
                // Shares request code 5 with the Unity spin-more claim, so both show the same
                // three-spin message.
                apiClient.sendRequest(true, ApiHelper.buildUrl(getClaimUrl(), PelveNorGiftSpinActivity.this), params, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Handles all API responses — updates UI and gives spins. */
    @Override
    public void onDataReceived(JSONObject data, int requestCode) {

        // ── Free-spin claim response ──
        if (requestCode == 1) {
            // Each claim branch parses the JSON into SpinStatusResponse; status 1 means the spins
            // were added.
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                showRewardDialog(settings.getConfigData().getRewardedVideoSpin() + " Spin added as video rewards.");
                // total_remaining is parsed from the response string with Integer.parseInt, so a
                // non-numeric value throws NumberFormatException here.
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
            } else {
                // On failure the server message is shown and the activity closes.
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── 2-spin claim response ──
        else if (requestCode == 10) {
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                showRewardDialog("2 Spin added as video rewards.");
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── 4-spin claim response ──
        else if (requestCode == 4) {
            // Handled the same way as the other claim codes, with a fixed "4 Spin" message.
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                showRewardDialog("4 Spin added as video rewards.");
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── 3-spin claim response (Unity/AppLovin) ──
        else if (requestCode == 5) {
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                // In this and the later claim branches the preference is saved before the dialog
                // is shown; the order makes no difference, since showRewardDialog does not read
                // it.
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
                showRewardDialog("3 Spin added as video rewards.");
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── Watch-status fetch response — configures card UI and timers ──
        else if (requestCode == 22) {
            // The watch-status response sets the state of both watch cards.
            Gson gson = new Gson();
            VideoResponse videoResponse = gson.fromJson(data.toString(), VideoResponse.class);

            // Any status other than 1 shows the server message in an alert and changes no label.
            if (videoResponse.getStatus() == 1) {
                if (videoResponse.getIsGvideoWatch() == 1) {
                    // Google video is ready to watch
                    glWatchLabel.setText("Watch");
                }

                // Start the Unity cooldown timer — 10 seconds when no remaining time is given
                if (videoResponse.getUnityVideoRemainTime() > 0) {
                    // The remaining time is in minutes, e.g. 2 becomes 2 × 60 × 1000 = 120000 ms.
                    startUnityWatchTimer((int) (videoResponse.getUnityVideoRemainTime() * 60 * 1000));
                    // When the value is above 0 but below 1, the timer just started is cancelled
                    // and a one-minute timer replaces it.
                    if (videoResponse.getUnityVideoRemainTime() < 1) {
                        unityTimer.cancel();
                        startUnityWatchTimer(60 * 1000);   // fallback: 1 minute
                    }
                } else {
                    // With no remaining time a 10-second countdown runs; as shown in
                    // startUnityWatchTimer, the label then returns to "Watch" only when it
                    // finishes.
                    startUnityWatchTimer(10000);   // fallback: 10 seconds
                }

                // If Google video is still in cooldown, start a timer on the label
                if (videoResponse.getIsGvideoWatch() == 2) {
                    // getIsGvideoWatch 2 means a Google-video cooldown of getMinWait minutes; the
                    // label shows hh:mm:ss and reads "Watch" at the end, which lets the card's
                    // click handler through.
                    new CountDownTimer(videoResponse.getMinWait() * 60 * 1000, 1000) {
                        @SuppressLint("NewApi")
                        @Override
                        public void onFinish() {
                            glWatchLabel.setText("Watch");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                            glWatchLabel.setText(hms);
                        }
                    }.start();
                }
            } else {
                // The alert title comes from string resources and the text from the server.
                AppUtils.showAlert(this, getResources().getString(R.string.msg_oops), videoResponse.getMsg());
            }
        }
        // ── Spin claim response for StartApp ads and fallback claims ──
        else if (requestCode == 333) {
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
                // The count shown is the one claimSpins stored in pendingSpinCount, e.g. 3 for
                // StartApp or 2 for the no-ad fallback.
                showRewardDialog(pendingSpinCount + " Spin added as video rewards.");
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── 5-spin claim from AppLovin incentivized ──
        else if (requestCode == 555) {
            // Only claimSpins with "5" sends this code.
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
                showRewardDialog("5 Spin added as video rewards.");
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // ── 2-spin claim response ──
        else if (requestCode == 222) {
            // Handled like code 10 with the same fixed two-spin message.
            Gson gson = new Gson();
            SpinStatusResponse response = gson.fromJson(data.toString(), SpinStatusResponse.class);
            if (response.getStatus() == 1) {
                AppUtils.savePrefInt(this, "total_remaining", Integer.parseInt(response.getData().getTotalRemaining()));
                showRewardDialog("2 Spin added as video rewards.");
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Lifecycle
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, because the exit dialog below needs a created activity.
        super.onCreate(savedInstanceState);

        // Security check — block usage on rooted devices or with VPN detected
        if (AppUtils.detectVpnOrRoot(this)) {
            // The check returns before setContentView, so no views, settings or ads are set up on
            // a flagged device.
            String message = this.getResources().getString(R.string.msg_alert_root_vpn);
            AppUtils.showExitDialog(this, message);
            return;
        }

        // The layout is set before setToolbarTitle and bindViews, since both look up views.
        setContentView(R.layout.activity_gift_pelvenor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitle("Get Free Spin");

        // The incentivized ad is preloaded early so the watch cards can find it ready through
        // AdManager.getIncentivizedAd.
        AdManager.preloadIncentivized(PelveNorGiftSpinActivity.this, PelveNorGiftSpinActivity.this);
        urlProvider = new ApiHelper(this);

        // Load config from preferences
        Gson gson = new Gson();
        // The config JSON saved in preferences is parsed here; bindViews and the claim methods
        // dereference it, so it must come before them.
        settings = gson.fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);

        // A task ID from the launching intent is stored in preferences, where every claim request
        // reads it.
        if (getIntent().hasExtra(PrefKeys.TASK_ID)) AppUtils.saveString(this, "taskId", getIntent().getStringExtra(PrefKeys.TASK_ID));
        // bindViews runs after settings is set, since it reads the toggle string and the delay
        // time.
        bindViews();
        loadBannerAd();
        // Sends the status request whose answer starts the watch-card countdowns.
        fetchWatchStatus();

        // The StartApp ad is created after bindViews; its video-complete flag is what
        // showStartAppAd checks when the ad closes.
        startAppAd = AdLoader.loadRewardedVideoAd(this);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                rewardEarned = true;
            }
        });

        // Unity is set up last; its ready callbacks may reset the Unity watch label set by the
        // status response.
        initUnityAds();

        // "Scratch to Spin" card — opens only when the cooldown has finished
        CardView cardScratchSpin = findViewById(R.id.card_scracth_spinwin);
        cardScratchSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is set by startScratchCooldown, so clicks during the countdown
                // do nothing.
                if (spinButton.getText().toString().equalsIgnoreCase("Play")) {
                    Intent intent = new Intent(PelveNorGiftSpinActivity.this, ScratchWinSpinActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Leaderboard card
        CardView cardLeaderboard = findViewById(R.id.card_leaderboard);
        cardLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelveNorGiftSpinActivity.this, PelveNorLeaderBroadActivity.class);
                startActivity(intent);
            }
        });

        // Show scratch section only if enabled in config
        LinearLayout scratchSection = findViewById(R.id.lnr_scracthtospin);
        // Only config value 1 shows the scratch section; any other value leaves the layout's
        // visibility as it is.
        if (settings.getConfigData().getIsScratchtospin() == 1) {
            scratchSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clean up the Facebook rewarded video ad to prevent memory leaks
        if (rewardedVideoAd != null) {
            // The field is cleared after destroy so no later code touches the destroyed ad.
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        // Removing the listener stops Unity callbacks from reaching this activity after it is
        // gone.
        UnityAds.removeListener(unityListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, and the event is still passed on to the
        // superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-check security, listen to Unity again after a more-spin screen, and restart the scratch cooldown
        if (AppUtils.detectVpnOrRoot(this)) {
            // Repeats the onCreate check each time the activity comes back to the front.
            String message = this.getResources().getString(R.string.msg_alert_root_vpn);
            AppUtils.showExitDialog(this, message);
            return;
        }

        // A new listener is added only when a more-spin card removed the old one, so listeners are
        // not added twice.
        if (unityListener == null) UnityAds.addListener(unityListener = new UnityVideoListener());
        // Restarted on every resume, so the countdown starts again from the full preference value
        // after returning from the scratch screen.
        startScratchCooldown();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Encoded API endpoint URLs
    // ═══════════════════════════════════════════════════════════════════════════

    public String getWatchStatusUrl() {
        // The returned string is not a plain URL; fetchWatchStatus passes it through
        // ApiHelper.buildUrl before each request.
        return "mub0ijYRjlxWGTozgnrhX3hVJwRNXRVfNptm9Asqe8f0H/ORf+IOl9c++xZ3IJrv8jh7NElpZpTSa7U71afpY0/W68B6LGW1YLrKrpkM+20=";
    }

    public String getClaimUrl() {
        // Used by every spin claim in this activity, and like the status URL it goes through
        // ApiHelper.buildUrl before use.
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0FQ7mNT1SDiyKqdyIMuD9QUAXbHjkoOiDgjAi6D3JCTUA==";
    }
}
