/*
 * Gson target for a reply carrying a msg text, an integer status and a "data" array, with each
 * array element parsed into a UserBalance that holds a name and a coin balance string.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BalanceListResponse {

    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Stays null when the reply has no "data" key or sends JSON null, while an empty array gives
     * an empty list, so callers must check for null before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<UserBalance> data = null;

    public List<UserBalance> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(List<UserBalance> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
