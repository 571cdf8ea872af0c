/*
 * A question-and-answer record: the question text, its answer, the date each was set, a status
 * flag, the device imei and owning user, and created/modified stamps. All ten fields are Strings
 * that Gson fills from snake_case keys, and each has a public getter and setter, so an instance
 * can be read after parsing or built by hand. Any key absent from the JSON leaves its field null.
 */
package com.pelvenor.luck.by.spin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {

    /**
     * "ans_date" and "que_date" are independent keys, so a record can carry a question date while
     * its answer date is null.
     */
    @Expose
    @SerializedName("ans_date")
    private String ansDate;
    @Expose
    @SerializedName("created")
    private String created;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Device identifier string as the server stores it, not checked or reformatted here.
     */
    @Expose
    @SerializedName("imei")
    private String imei;
    @Expose
    @SerializedName("is_status")
    private String isStatus;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("que_date")
    private String queDate;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * The answer text comes only from "question_ans". Gson ignores keys it does not know, so a
     * reply that uses any other name leaves this null without an error.
     */
    @Expose
    @SerializedName("question_ans")
    private String questionAns;
    @Expose
    @SerializedName("user_id")
    private String userId;


    public String getAnsDate() {
        return ansDate;
    }

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getIsStatus() {
        return isStatus;
    }

    public String getModified() {
        return modified;
    }

    public String getQueDate() {
        return queDate;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionAns() {
        return questionAns;
    }

    public String getUserId() {
        return userId;
    }

    public void setAnsDate(String ansDate) {
        this.ansDate = ansDate;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsStatus(String isStatus) {
        this.isStatus = isStatus;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setQueDate(String queDate) {
        this.queDate = queDate;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionAns(String questionAns) {
        this.questionAns = questionAns;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
