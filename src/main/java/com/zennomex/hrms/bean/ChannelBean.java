/*
 * Holds one channel's data as plain fields with getters and setters, plus flags for how it shows
 * in a list. Server values, including yes/no-style flags such as isAttach or isValid, are kept as
 * strings and never parsed here. Identity is decided by channelId alone in equals, so list lookups
 * such as contains or indexOf match beans with the same id even when their other fields differ.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 群组实体
 */

public class ChannelBean implements Serializable {
    /**
     * letter, isTitle and isHead are set from outside and only read back; no method here derives
     * them from channelName or any other field.
     */
    private String letter;
    private String channelId;
    private String channelName;
    private String channelMeaning;
    private String channelIconUrl;
    private String isAttach;
    private String notDisturb;
    private String isValid;
    private String isForceAttach;
    private String visibilityType;
    private String dataType;
    private String dataValue;
    private String dataKey;
    private String creationDate;
    private long unreadCount;
    private String newestMessageTitle;
    /**
     * isTitle and isHead start false, so a bean built by the no-argument constructor counts as an
     * ordinary entry until a setter changes them.
     */
    private boolean isTitle = false;
    private boolean isHead = false;
    private boolean isVisible = true;

    /**
     * Lets callers create an empty bean and fill it through setters; every String field starts
     * null and unreadCount starts at 0.
     */
    public ChannelBean() {
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelMeaning() {
        return channelMeaning;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getIsForceAttach() {
        return isForceAttach;
    }

    public String getVisibilityType() {
        return visibilityType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelMeaning(String channelMeaning) {
        this.channelMeaning = channelMeaning;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setIsForceAttach(String isForceAttach) {
        this.isForceAttach = isForceAttach;
    }

    public void setVisibilityType(String visibilityType) {
        this.visibilityType = visibilityType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIsAttach() {
        return isAttach;
    }

    public void setIsAttach(String isAttach) {
        this.isAttach = isAttach;
    }

    public String getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(String notDisturb) {
        this.notDisturb = notDisturb;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getNewestMessageTitle() {
        return newestMessageTitle;
    }

    public void setNewestMessageTitle(String newestMessageTitle) {
        this.newestMessageTitle = newestMessageTitle;
    }

    @Override
    public String toString() {
        // Lists every field except isVisible, in declaration order; unset string fields print as
        // 'null'.
        return "ChannelBean{" +
                "letter='" + letter + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelMeaning='" + channelMeaning + '\'' +
                ", channelIconUrl='" + channelIconUrl + '\'' +
                ", isAttach='" + isAttach + '\'' +
                ", notDisturb='" + notDisturb + '\'' +
                ", isValid='" + isValid + '\'' +
                ", isForceAttach='" + isForceAttach + '\'' +
                ", visibilityType='" + visibilityType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataValue='" + dataValue + '\'' +
                ", dataKey='" + dataKey + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", unreadCount=" + unreadCount +
                ", newestMessageTitle='" + newestMessageTitle + '\'' +
                ", isTitle=" + isTitle +
                ", isHead=" + isHead +
                '}';
    }

    /**
     * Two beans are equal only when the argument's channelId is non-null and equals this bean's
     * channelId; names, counts and flags are ignored. A null argument gives false, and a bean
     * whose channelId is null is equal to no bean. Example: two beans with id "7" are equal even
     * if one has unreadCount 3 and the other 0.
     */
    @Override
    public boolean equals(Object o) {
        ChannelBean compare = (ChannelBean) o;
        return compare != null && compare.getChannelId() != null && compare.getChannelId().equals(channelId);
    }
}
