/*
 * Holds one collected message: its ids, collection type, channel, message type, date, redirect
 * target, list title, text and image, plus a nested pair of forward and secret flags. Identity
 * rests on the collection record id alone. Both equals and hashCode use messageCollectId, so a
 * copy that crossed an intent still matches the original in lists and sets.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 收藏: one collected message of i/api/selectMyCollectMsg (Gson, from "rows"). Serializable
 * because the detail screens get it in intents.
 */
public class CollectionBean implements Serializable {
    private String messageId;
    private String messageCollectId;
    private String collectType;
    private String channelName;
    private String messageType;
    private String creationDate;
    private String redirectUrl;
    private String pushListTitle;
    private String pushListContent;
    private String pushImg;
    private ExtrasParams extrasParams;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageCollectId() {
        return messageCollectId;
    }

    /** One collection record is one collected message, wherever its copy comes from (a parcel). */
    @Override
    public boolean equals(Object o) {
        // Example: two separate beans whose messageCollectId is "7" are equal. If either id is
        // null, a bean equals only itself, so two beans without an id never match each other.
        return this == o || o instanceof CollectionBean && messageCollectId != null
                && messageCollectId.equals(((CollectionBean) o).messageCollectId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps the hash consistent with equals. messageCollectId has
        // no setter, so the hash of a bean already stored in a set cannot change.
        return messageCollectId == null ? 0 : messageCollectId.hashCode();
    }

    public String getCollectType() {
        return collectType;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
    }

    public String getPushListContent() {
        return pushListContent;
    }

    public void setPushListContent(String pushListContent) {
        this.pushListContent = pushListContent;
    }

    public String getPushImg() {
        return pushImg;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public ExtrasParams getExtrasParams() {
        return extrasParams;
    }

    /**
     * This class must stay Serializable. Serializing the outer bean also writes this field, and
     * that would throw NotSerializableException otherwise.
     */
    public static class ExtrasParams implements Serializable {
        private String canForward;
        private String isSecretMsg;

        public String getCanForward() {
            return canForward;
        }

        public String getIsSecretMsg() {
            return isSecretMsg;
        }
    }
}
