/*
 * Gson target for a settings object: each field is filled from the JSON key named in its
 * @SerializedName, and @Expose marks it for Gson instances built to require that annotation. Most
 * values, even counts, delays and version codes, arrive as strings and are left for callers to
 * parse; the five int fields take numbers. Every field has a getter, a few also have a second
 * accessor without the get prefix, and only keyNewUpdate and totalCoin have setters.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    /**
     * A key missing from the JSON leaves its String field null, so callers must check before
     * parsing or comparing; Integer.parseInt on null or on non-numeric text throws.
     */
    @Expose
    @SerializedName("about_us_link")
    private String aboutUsLink;
    @Expose
    @SerializedName("blue_diamon_to_spin")
    private String blueDiamonToSpin;
    @Expose
    @SerializedName("buy_spin_per_day_limit")
    private String buySpinPerDayLimit;
    @Expose
    @SerializedName("buy_spin_spin_coin_rate")
    private String buySpinSpinCoinRate;
    @Expose
    @SerializedName("buy_spin_spin_coin_rate_out")
    private String buySpinSpinCoinRateOut;
    @Expose
    @SerializedName("country_code_for_more_coin_wheel")
    private String countryCodeForMoreCoinWheel;
    @Expose
    @SerializedName("dashboard_onoff")
    private String dashboardOnoff;
    @Expose
    @SerializedName("google_video_delay_time")
    private String googleVideoDelayTime;
    @Expose
    @SerializedName("green_diamon_to_spin")
    private String greenDiamonToSpin;
    @Expose
    @SerializedName("lbs_sign")
    private String lbsSign;
    @Expose
    @SerializedName("more_apps_spin_url")
    private String moreAppsSpinUrl;
    @Expose
    @SerializedName("morespin_onoff")
    private String morespinOnoff;
    /**
     * Kept as raw text; PelveNorMainActivity parses the pp_green_diamond_list value it reads
     * through getConfigData() as a JSON array of objects with an int diamond and a string coin.
     */
    @Expose
    @SerializedName("pp_green_diamond_list")
    private String ppGreenDiamondList;
    /**
     * The main screen passes the privacy link it reads through getConfigData() to the privacy
     * screen as the webpage extra.
     */
    @Expose
    @SerializedName("privacy_policy_link")
    private String privacyPolicyLink;
    /**
     * Also raw text; nothing in this class parses it.
     */
    @Expose
    @SerializedName("pt_blue_diamond_list")
    private String ptBlueDiamondList;
    @Expose
    @SerializedName("rate_us_message")
    private String rateUsMessage;
    @Expose
    @SerializedName("scratch_duration")
    private String scratchDuration;
    @Expose
    @SerializedName("signature_flag")
    private String signatureFlag;
    @Expose
    @SerializedName("spin_between_delay_time")
    private String spinBetweenDelayTime;
    @Expose
    @SerializedName("spin_buy_on_diamond")
    private String spinBuyOnDiamond;
    @Expose
    @SerializedName("spin_faceBook_timer_display")
    private String spinFaceBookTimerDisplay;
    @Expose
    @SerializedName("spin_wheel_coin_value_indian")
    private String spinWheelCoinValueIndian;
    @Expose
    @SerializedName("spin_wheel_coin_value_outside")
    private String spinWheelCoinValueOutside;
    @Expose
    @SerializedName("spin_wheel_randome_type")
    private String spinWheelRandomeType;
    @Expose
    @SerializedName("total_coin")
    private String totalCoin;
    @Expose
    @SerializedName("unity_ads_flag")
    private String unityAdsFlag;
    @Expose
    @SerializedName("update_app_url")
    private String updateAppUrl;
    /**
     * Version codes are strings, so compare them after Integer.parseInt: as strings
     * "10".compareTo("9") is negative, which orders 10 before 9.
     */
    @Expose
    @SerializedName("version_code")
    private String versionCode;
    @Expose
    @SerializedName("version_code_old")
    private String versionCodeOld;
    @Expose
    @SerializedName("video_type")
    private String videoType;
    /**
     * is_app_live is text, not a boolean, so callers have to compare it as a string.
     */
    @Expose
    @SerializedName("is_app_live")
    private String isAppLive;
    @Expose
    @SerializedName("new_app_link")
    private String newAppLink;
    @Expose
    @SerializedName("key_new_update")
    private String keyNewUpdate;
    @Expose
    @SerializedName("ic_daily_jackpot")
    private String icDailyJackpot;
    /**
     * Int fields stay 0 when the key is missing or JSON null; Gson also accepts a quoted number
     * such as "1", but any other string makes parsing fail.
     */
    @Expose
    @SerializedName("is_onetime_show")
    private int isOnetimeShow;
    @Expose
    @SerializedName("is_jackpot_on")
    private int isJackpotOn;
    @Expose
    @SerializedName("is_scratchtospin")
    private int isScratchtospin;
    @Expose
    @SerializedName("minimum_coin_white")
    private int minimumCoinWhite;
    /**
     * minimum_coin_pink and minimum_coin_white are ints while total_coin is text, so comparing a
     * total against them needs parsing first.
     */
    @Expose
    @SerializedName("minimum_coin_pink")
    private int minimumCoinPink;
    /**
     * Key matching is case-sensitive, so these capitalized names must match the JSON exactly.
     */
    @Expose
    @SerializedName("ReferYourFriendShareText")
    private String referYourFriendShareText;
    @Expose
    @SerializedName("RewardedVideoSpin")
    private String rewardedVideoSpin;
    @Expose
    @SerializedName("SpinWinShareText")
    private String spinWinShareText;

    @Expose
    @SerializedName("free_spin_flag")
    private String freeSpinFlag;
    @Expose
    @SerializedName("spin_wait_hours")
    private String spinWaitHours;

    public String getFreeSpinFlag() {
        return freeSpinFlag;
    }

    public String getSpinWaitHours() {
        return spinWaitHours;
    }

    public String getRateUsMessage() {
        return rateUsMessage;
    }

    /**
     * Returns the same field as getRateUsMessage; each such pair reads one field, so either name
     * gives the same value.
     */
    public String rateUsMessage() {
        return rateUsMessage;
    }

    public String getReferYourFriendShareText() {
        return referYourFriendShareText;
    }

    public String getRewardedVideoSpin() {
        return rewardedVideoSpin;
    }

    public String getScratchDuration() {
        return scratchDuration;
    }

    public String getSignatureFlag() {
        return signatureFlag;
    }

    public String getSpinWinShareText() {
        return spinWinShareText;
    }

    public String getSpinBetweenDelayTime() {
        return spinBetweenDelayTime;
    }

    public String getSpinBuyOnDiamond() {
        return spinBuyOnDiamond;
    }

    public String getSpinFaceBookTimerDisplay() {
        return spinFaceBookTimerDisplay;
    }

    public String getSpinWheelCoinValueIndian() {
        return spinWheelCoinValueIndian;
    }

    public String getSpinWheelCoinValueOutside() {
        return spinWheelCoinValueOutside;
    }

    public String getSpinWheelRandomeType() {
        return spinWheelRandomeType;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getUnityAdsFlag() {
        return unityAdsFlag;
    }

    public String getUpdateAppUrl() {
        return updateAppUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionCodeOld() {
        return versionCodeOld;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * The bare-name twins of getGoogleVideoDelayTime, getScratchDuration, getSpinBetweenDelayTime,
     * getUpdateAppUrl and getVideoType start here; each reads the same field as its getter.
     */
    public String googleVideoDelayTime() {
        return googleVideoDelayTime;
    }

    public String scratchDuration() {
        return scratchDuration;
    }

    public String spinBetweenDelayTime() {
        return spinBetweenDelayTime;
    }

    public String updateAppUrl() {
        return updateAppUrl;
    }

    public String videoType() {
        return videoType;
    }

    /**
     * With setTotalCoin, the only ways to change a parsed config; both take strings, so a new coin
     * total has to be formatted as text first.
     */
    public void setKeyNewUpdate(String keyNewUpdate) {
        this.keyNewUpdate = keyNewUpdate;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getAboutUsLink() {
        return aboutUsLink;
    }

    public String aboutUsLink() {
        return aboutUsLink;
    }

    public String getBlueDiamonToSpin() {
        return blueDiamonToSpin;
    }

    public String getBuySpinPerDayLimit() {
        return buySpinPerDayLimit;
    }

    public String getBuySpinSpinCoinRate() {
        return buySpinSpinCoinRate;
    }

    public String getBuySpinSpinCoinRateOut() {
        return buySpinSpinCoinRateOut;
    }

    public String getCountryCodeForMoreCoinWheel() {
        return countryCodeForMoreCoinWheel;
    }

    public String getDashboardOnoff() {
        return dashboardOnoff;
    }

    public String getGoogleVideoDelayTime() {
        return googleVideoDelayTime;
    }

    public String getGreenDiamonToSpin() {
        return greenDiamonToSpin;
    }

    public String getIcDailyJackpot() {
        return icDailyJackpot;
    }

    public String getIsAppLive() {
        return isAppLive;
    }

    public int getIsJackpotOn() {
        return isJackpotOn;
    }

    public int getIsOnetimeShow() {
        return isOnetimeShow;
    }

    public int getIsScratchtospin() {
        return isScratchtospin;
    }

    public String getKeyNewUpdate() {
        return keyNewUpdate;
    }

    public String getLbsSign() {
        return lbsSign;
    }

    public int getMinimumCoinPink() {
        return minimumCoinPink;
    }

    public int getMinimumCoinWhite() {
        return minimumCoinWhite;
    }

    public String getMoreAppsSpinUrl() {
        return moreAppsSpinUrl;
    }

    public String getMorespinOnoff() {
        return morespinOnoff;
    }

    public String getNewAppLink() {
        return newAppLink;
    }

    public String getPpGreenDiamondList() {
        return ppGreenDiamondList;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String privacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String getPtBlueDiamondList() {
        return ptBlueDiamondList;
    }
}
