/*
 * Maps one reply that bundles app settings under "config_data", the user's profile under "data", a
 * user-exists flag and the usual msg and status pair. Gson fills the fields by reflection from the
 * snake_case keys, so the setters only matter when code builds an instance by hand.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @Expose
    @SerializedName("config_data")
    private AppConfig configData;
    /**
     * Parsed into a UserProfile, and null when "data" is absent or null.
     */
    @Expose
    @SerializedName("data")
    private UserProfile data;
    /**
     * Boxed Integer, so a missing key leaves null rather than 0; unbox only after a null check.
     */
    @Expose
    @SerializedName("is_user_exist")
    private Integer isUserExist;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;

    public AppConfig getConfigData() {
        return configData;
    }

    public UserProfile getData() {
        return data;
    }

    public Integer getIsUserExist() {
        return isUserExist;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setConfigData(AppConfig configData) {
        this.configData = configData;
    }

    public void setData(UserProfile data) {
        this.data = data;
    }

    public void setIsUserExist(Integer isUserExist) {
        this.isUserExist = isUserExist;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
