/*
 * Plain data holder for one feedback message in a FeedBackListBean page; no accessor validates or
 * converts anything.
 */
package com.lorverel.photoa.bean.message;

public class FeedBackBean {
    /**
     * msgType and feedbackType are free strings with no values defined here.
     */
    private String msgType;
    private String content;
    /**
     * A single String, not a list.
     */
    private String images;
    /**
     * Creation time as a long, named for milliseconds; 0 when absent.
     */
    private long createTimeMs;
    private String avatar;
    private String feedbackType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }
}
