package com.zennomex.hrms.im.model;

/**
 * A conversation partner or search row: id, name and avatar of a person, group or discussion, with
 * the row type and describe text of the IM search (1/2/9 conversations with matches, 3/4/10 single
 * messages or contacts, 5 header, 7 "more" with moreType, 8 placeholder).
 */
public class ConversationInfo {
    private String targetId;
    private String targetName;
    private String targetUrl;
    private int type;
    private String describe;
    private long sentTime;
    private int moreType;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }
}
