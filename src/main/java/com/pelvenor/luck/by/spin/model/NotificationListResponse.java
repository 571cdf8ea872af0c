/*
 * Gson target for a reply carrying a data list, a msg string read as message, and a status code. A
 * missing data key leaves the list null rather than empty. Because status is an Integer, an absent
 * status reads as null, and unboxing it to int throws.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationListResponse {

    @SerializedName("data")
    @Expose
    private List<Notification> data = null;
    @SerializedName("msg")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Integer status;

    public List<Notification> getData() {
        return data;
    }

    public void setData(List<Notification> data) {
        this.data = data;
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
