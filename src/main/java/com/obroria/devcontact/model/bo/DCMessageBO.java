/*
 * Represents one chat message as an ActiveAndroid model in the DCMessageBO table, carrying text,
 * type, image URL, timestamps, device id and several status codes. Only fields annotated with
 * @Column are persisted. localMessage, image, localImageUrl and localTime live only in this object
 * and are absent when a message is loaded back from the table. Status values are plain ints whose
 * meaning the callers decide. Only two have a starting rule: sentStatus starts at -1, and
 * markImageRequested sets imageRequestStatus to 1.
 */
package com.obroria.devcontact.model.bo;

import android.graphics.Bitmap;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DCMessageBO")
public class DCMessageBO extends Model {
    @Column(name = "topic_id")
    private String topicId;
    @Column(name = "message_type")
    private int messageType;
    /**
     * Not a column, so this text lasts only as long as this object.
     */
    private String localMessage;
    private Bitmap image = null;
    @Column(name = "img_url")
    private String imgUrl;
    @Column(name = "image_request_status")
    private int imageRequestStatus;
    @Column(name = "message_hash")
    private String messageHash;
    private String localImageUrl;
    @Column(name = "review_request_status")
    private int reviewRequestStatus;
    @Column(name = "accept_solution_status")
    private int acceptSolutionStatus;
    /**
     * Read and written through getDateTime and setDateTime, whose names differ from this field's.
     */
    @Column(name = "msg_date_time")
    private String msgDateTime;
    @Column(name = "messageText")
    private String messageText;
    /**
     * Starts as "" rather than null, so getFaqId returns "" until setFaqId is called.
     */
    @Column(name = "faqID")
    private String faqId = "";
    /**
     * Starts at -1, so a message built in memory reports -1 from getSentStatus until setSentStatus
     * assigns a value.
     */
    @Column(name = "isSent")
    private int sentStatus = -1;
    private String localTime;
    @Column(name = "device_udid")
    private String deviceUdid;

    public final String getMessageHash() {
        return messageHash;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public final void setMessageHash(String messageHash) {
        this.messageHash = messageHash;
    }

    public final String getLocalMessage() {
        return localMessage;
    }

    public final void setAcceptSolutionStatus(int acceptSolutionStatus) {
        this.acceptSolutionStatus = acceptSolutionStatus;
    }

    public final void setLocalMessage(String localMessage) {
        this.localMessage = localMessage;
    }

    public final String getText() {
        return messageText;
    }

    public final void setReviewRequestStatus(int reviewRequestStatus) {
        this.reviewRequestStatus = reviewRequestStatus;
    }

    public final void setText(String messageText) {
        this.messageText = messageText;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final void setSentStatus(int status) {
        this.sentStatus = status;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final String getDateTime() {
        return msgDateTime;
    }

    public final void setDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public final String getDeviceUdid() {
        return deviceUdid;
    }

    public final void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * getType returns messageType, which setMessageType assigns.
     */
    public final int getType() {
        return messageType;
    }

    public final void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public final int getAcceptSolutionStatus() {
        return acceptSolutionStatus;
    }

    public final void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public final int getReviewRequestStatus() {
        return reviewRequestStatus;
    }

    public final void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public final int getSentStatus() {
        return sentStatus;
    }

    public final void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public final int getImageRequestStatus() {
        return imageRequestStatus;
    }

    /**
     * The only way this class changes imageRequestStatus. Otherwise the field keeps its default 0
     * or the value loaded with the row.
     */
    public final void markImageRequested() {
        this.imageRequestStatus = 1;
    }

    public final String getFaqId() {
        return faqId;
    }

    @Override
    public String toString() {
        // Returns the message text itself, so printing the object shows its text.
        return messageText.toString();
    }
}
