/*
 * Reply for a video step: a VideoData payload, a watch flag, a minimum wait, a remaining-time
 * value, plus msg and status. The int and float fields are primitives, so a missing key leaves 0
 * rather than null. The getters for the int fields box them into Integer, so they never return
 * null.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoResponse {

    @Expose
    @SerializedName("data")
    private VideoData data;
    @Expose
    @SerializedName("is_gvideo_watch")
    private int isGvideoWatch;
    @Expose
    @SerializedName("min_wait")
    private int minWait;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;


    /**
     * Float, so a JSON value such as 12.5 keeps its fraction, and an integer such as 30 becomes
     * 30.0f.
     */
    @Expose
    @SerializedName("unity_video_remain_time")
    private float unityVideoRemainTime;

    public VideoData getData() {
        return data;
    }

    /**
     * Boxes the primitive, so the result is never null, and 0 means either "sent as 0" or "not
     * sent".
     */
    public Integer getIsGvideoWatch() {
        return isGvideoWatch;
    }

    public Integer getMinWait() {
        return minWait;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public float getUnityVideoRemainTime() {
        return unityVideoRemainTime;
    }

    public void setData(VideoData data) {
        this.data = data;
    }

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setIsGvideoWatch(Integer isGvideoWatch) {
        this.isGvideoWatch = isGvideoWatch;
    }

    public void setMinWait(Integer minWait) {
        this.minWait = minWait;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUnityVideoRemainTime(float unityVideoRemainTime) {
        this.unityVideoRemainTime = unityVideoRemainTime;
    }
}
