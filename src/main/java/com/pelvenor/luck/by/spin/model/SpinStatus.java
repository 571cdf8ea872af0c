/*
 * The user's spin state for a day: an id, a date, the coin balance and remaining count as strings,
 * a video-show flag as a string, and two flags held as primitive ints. Gson writes all seven
 * fields by reflection, and for the int fields a missing key leaves 0 instead of null.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinStatus {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("is_video_show")
    private String isVideoShow;
    /**
     * Primitive int, so an absent key or a JSON null leaves 0, and 0 cannot be told apart from
     * "not sent". There is no setter, so only parsing sets it.
     */
    @Expose
    @SerializedName("is_jp_show")
    private int isJpShow;
    @Expose
    @SerializedName("today_date")
    private String todayDate;
    /**
     * Numeric value kept as text, so parse it before comparing: as strings, "9" sorts after "10".
     */
    @Expose
    @SerializedName("total_coin_balance")
    private String totalCoinBalance;
    @Expose
    @SerializedName("total_remaining")
    private String totalRemaining;
    /**
     * Also a primitive with only a getter, so it defaults to 0 and only parsing changes it.
     */
    @Expose
    @SerializedName("free_spin_taken")
    private int freeSpinTaken;

    public int getFreeSpinTaken() {
        return freeSpinTaken;
    }

    public String getId() {
        return id;
    }

    public String getIsVideoShow() {
        return isVideoShow;
    }

    public int getIsJpShow() {
        return isJpShow;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public String getTotalCoinBalance() {
        return totalCoinBalance;
    }

    public String getTotalRemaining() {
        return totalRemaining;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVideoShow(String isVideoShow) {
        this.isVideoShow = isVideoShow;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public void setTotalCoinBalance(String totalCoinBalance) {
        this.totalCoinBalance = totalCoinBalance;
    }

    public void setTotalRemaining(String totalRemaining) {
        this.totalRemaining = totalRemaining;
    }
}
