/*
 * One diamond-ledger row as the server sends it: who it belongs to (user id, email, mobile), the
 * diamond amount, a type, a status, remarks and several timestamps. Every value, numeric ones
 * included, arrives and stays as a String, so any arithmetic or date handling needs the caller to
 * parse it first. Gson sets all twelve fields by reflection from the snake_case keys whether or
 * not a setter exists, so the setters only serve code that builds or edits rows by hand.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiamondHistory {

    @Expose
    @SerializedName("created")
    private String created;
    /**
     * Gson's String adapter also accepts a JSON number here, so 50 is stored as "50". Parse it
     * before summing, since Integer.parseInt throws NumberFormatException on null, blank or
     * decimal text.
     */
    @Expose
    @SerializedName("diamond")
    private String diamond;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Named from "is_status" and held as raw text. An absent key leaves null, so a literal-first
     * equals call avoids a NullPointerException.
     */
    @Expose
    @SerializedName("is_status")
    private String isStatus;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("remarks")
    private String remarks;
    /**
     * "today_date" and "created" are separate keys with separate fields, and neither is turned
     * into a date type here.
     */
    @Expose
    @SerializedName("today_date")
    private String todayDate;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("updated_by")
    private String updatedBy;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getCreated() {
        return created;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIsStatus() {
        return isStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModified() {
        return modified;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public String getType() {
        return type;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsStatus(String isStatus) {
        this.isStatus = isStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
