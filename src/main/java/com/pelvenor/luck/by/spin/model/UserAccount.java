/*
 * One user account entry with id, name, username, mobile, icon, an active flag and a created
 * stamp, all held as Strings. Gson fills them from the matching keys, and each field has a getter
 * and setter.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @Expose
    @SerializedName("created")
    private String created;
    /**
     * Icon reference stored exactly as sent, and null if the key is absent.
     */
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Held as text, not a boolean. Gson's String adapter turns a JSON true into "true" and a JSON
     * 1 into "1", so callers must compare against whichever form the server sends.
     */
    @Expose
    @SerializedName("is_active")
    private String isActive;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("username")
    private String username;

    public String getCreated() {
        return created;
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

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setCreated(String created) {
        this.created = created;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
