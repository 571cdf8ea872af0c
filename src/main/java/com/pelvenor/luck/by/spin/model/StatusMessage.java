/*
 * Two-field reply model, msg and status, read by Gson from keys of those names. The status is an
 * Integer, so null-check it before unboxing.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusMessage {

    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
