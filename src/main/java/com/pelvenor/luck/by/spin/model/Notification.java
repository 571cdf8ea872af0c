/*
 * One notification record from the server: a title and a message body, ids for the record, its
 * target user and group, who created it, a type marker and two date strings. Gson copies each
 * snake_case key into the matching field by reflection. All nine fields have a getter and setter,
 * so instances can also be built or copied fully by hand.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @Expose
    @SerializedName("created")
    private String created;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    /**
     * Id string as sent, null when the key is missing, so grouping by it needs a null check.
     */
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Mapped from "is_type" and kept as raw text with no enum, so callers compare the string
     * values themselves.
     */
    @Expose
    @SerializedName("is_type")
    private String isType;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Day stamp kept apart from the "created" timestamp; neither is parsed here.
     */
    @Expose
    @SerializedName("today_date")
    private String todayDate;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getCreated() {
        return created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getIsType() {
        return isType;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
