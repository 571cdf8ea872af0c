/*
 * Gson model for a time-status reply. The JSON keys "current_date_time", "last_time", "msg" and
 * "status" are mapped onto the fields by @SerializedName, so "msg" lands in message. Because
 * status is an Integer rather than an int, it stays null when the reply has no "status" key, and
 * callers must check for null before unboxing it.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeStatusResponse {


    @SerializedName("current_date_time")
    @Expose
    private String currentDateTime;
    @SerializedName("last_time")
    @Expose
    private String lastTime;
    @SerializedName("msg")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


}
