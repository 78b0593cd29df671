/*
 * Holds one enterprise-channel message as a flat set of strings: its ids (message, line, batch,
 * channel), the list title, text and image, a redirect target, and flags for read, deleted, secret
 * and forwardable. Every field is a String with a plain getter, and all fields except messageType
 * also have a setter, so whoever builds the bean fills it one field at a time. The bean checks and
 * converts nothing, so dates and flags keep whatever text the source gave.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 企业号消息: one enterprise-channel message, as kept in CHANNEL_MESSAGE_DETAIL. Serializable
 * because screens pass it in intents.
 */
public class ChannelMessageDetailBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes that value, and a copy serialized with the old shape then fails
     * to read back. The ids are kept as text, so compare them with equals, not ==.
     */
    private String messageLineId;
    private String canForward;
    private String menuType;
    private String channelId;
    private String channelName;
    private String messageId;
    private String batchNumber;
    /**
     * isSecretMsg, isRead, isDelete and canForward are string flags that are never mapped to
     * booleans here, so callers must compare them against the exact text the source stores.
     */
    private String isSecretMsg;
    private String pushListTitle;
    private String redirectUrl;
    private String isRead;
    private String pushListContent;
    /**
     * creationDate is stored unparsed, so sorting by it compares text, not time.
     */
    private String creationDate;
    private String pushImg;
    private String isDelete;
    private String messageType;

    public String getMessageLineId() {
        return messageLineId;
    }

    public void setMessageLineId(String messageLineId) {
        this.messageLineId = messageLineId;
    }

    public String getCanForward() {
        return canForward;
    }

    public void setCanForward(String canForward) {
        this.canForward = canForward;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getIsSecretMsg() {
        return isSecretMsg;
    }

    public void setIsSecretMsg(String isSecretMsg) {
        this.isSecretMsg = isSecretMsg;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getPushListContent() {
        return pushListContent;
    }

    public void setPushListContent(String pushListContent) {
        this.pushListContent = pushListContent;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getPushImg() {
        return pushImg;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getMessageType() {
        return messageType;
    }
}
