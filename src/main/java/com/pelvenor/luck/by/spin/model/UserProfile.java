/*
 * The user's profile as the server returns it: identity fields, two external login tokens, a user
 * token, device and network details, gender fields, and several balance and coin totals. Every
 * field but remarks is a String, so amounts such as total_coin_balance arrive as text and need
 * parsing before any arithmetic. Gson fills each field by reflection from its snake_case key
 * wherever it sits in the class, including fields declared after methods and fields with no
 * accessor. The getters and setters only decide what other code can read or change directly.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("created")
    private String created;
    @Expose
    @SerializedName("dob")
    private String dob;
    /**
     * "fb_token" and "gl_token" map to separate fields, so a profile may hold either, both or
     * neither, with each one null when absent.
     */
    @Expose
    @SerializedName("fb_token")
    private String fbToken;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("gl_token")
    private String glToken;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("imei")
    private String imei;
    @Expose
    @SerializedName("is_active")
    private String isActive;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("network_type")
    private String networkType;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: a string stays a String, a
     * number becomes a Double, an object becomes a map and an array becomes a list. Check the type
     * with instanceof before casting.
     */
    @Expose
    @SerializedName("remarks")
    private Object remarks;
    @Expose
    @SerializedName("total_coin_unpaid")
    private String totalCoinUnpaid;
    @Expose
    @SerializedName("total_diamond")
    private String totalDiamond;
    @Expose
    @SerializedName("user_gender")
    private String userGender;
    @Expose
    @SerializedName("user_gender_type")
    private String userGenderType;
    @Expose
    @SerializedName("username")
    private String username;
    /**
     * Token text stored as sent. Only a getter exists, so code outside the class cannot replace
     * it.
     */
    @Expose
    @SerializedName("user_token")
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    /**
     * Declared after a method; the position has no effect on Gson, which reads every declared
     * field.
     */
    @Expose
    @SerializedName("referral_balance")
    private String referralBalance;

    @Expose
    @SerializedName("total_coin_balance")
    private String totalCoinBalance;

    @Expose
    @SerializedName("total_balance")
    private String totalBalance;

    /**
     * Kept apart from total_coin_unpaid and total_coin_balance; this model does no sum or
     * consistency check across the paid, unpaid and total values.
     */
    @Expose
    @SerializedName("total_coin_paid")
    private String totalCoinPaid;

    public void setTotalCoinPaid(String totalCoinPaid) {
        this.totalCoinPaid = totalCoinPaid;
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreated() {
        return created;
    }


    public String getFbToken() {
        return fbToken;
    }

    public String getGlToken() {
        return glToken;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }


    public String getReferralBalance() {
        return referralBalance;
    }

    /**
     * Returns the raw string, which is null if the key was missing. Integer.parseInt throws
     * NumberFormatException both for null and for decimal text such as "12.5".
     */
    public String getTotalCoinBalance() {
        return totalCoinBalance;
    }

    public String getTotalCoinUnpaid() {
        return totalCoinUnpaid;
    }

    public String getTotalCoinPaid() {
        return totalCoinPaid;
    }

    public String getTotalDiamond() {
        return totalDiamond;
    }


    public String getUserGender() {
        return userGender;
    }

    public String getUserGenderType() {
        return userGenderType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreated(String created) {
        this.created = created;
    }



    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public void setGlToken(String glToken) {
        this.glToken = glToken;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalCoinUnpaid(String totalCoinUnpaid) {
        this.totalCoinUnpaid = totalCoinUnpaid;
    }
}
