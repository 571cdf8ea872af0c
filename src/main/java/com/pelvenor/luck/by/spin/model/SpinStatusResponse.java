/*
 * Wraps one SpinStatus object under "data" together with the msg and status pair.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpinStatusResponse {

    /**
     * A single object, not a list, and null when the reply omits the key or sends JSON null.
     */
    @Expose
    @SerializedName("data")
    private SpinStatus data;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;

    public SpinStatus getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(SpinStatus data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
