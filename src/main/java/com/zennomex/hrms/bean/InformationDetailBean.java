/*
 * Holds one message inside a message group: title, content, redirect target, read and online flags
 * as strings, and push extras as PushBean. It is Parcelable so it can be passed between
 * components, carries a checked flag that is not parcelled, and acts as a Comparator that orders
 * messages by creationDate, oldest first.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class InformationDetailBean implements Comparator<InformationDetailBean>, Parcelable {

    private String pushListTitle;
    private String redirectUrl;
    private String messageLineId;
    private String messageType;
    private String isRead;
    private String isOnline;
    private String pushListContent;
    private String creationDate;
    /**
     * extrasParams and pushBean share one object after setExtrasParams; setPushBean changes only
     * pushBean, so the two can then differ.
     */
    private PushBean extrasParams;
    private PushBean pushBean;

    /**
     * isChecked is not part of the parcel, so a copy from CREATOR always starts unchecked.
     */
    private boolean isChecked = false;

    public InformationDetailBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; both PushBean values are read with
     * PushBean's class loader.
     */
    protected InformationDetailBean(Parcel in) {
        pushListTitle = in.readString();
        redirectUrl = in.readString();
        messageLineId = in.readString();
        messageType = in.readString();
        isRead = in.readString();
        isOnline = in.readString();
        pushListContent = in.readString();
        creationDate = in.readString();
        extrasParams = in.readParcelable(PushBean.class.getClassLoader());
        pushBean = in.readParcelable(PushBean.class.getClassLoader());
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public String getMessageLineId() {
        return messageLineId;
    }

    public void setMessageLineId(String messageLineId) {
        this.messageLineId = messageLineId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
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

    public PushBean getPushBean() {
        return pushBean;
    }

    public void setPushBean(PushBean pushBean) {
        this.pushBean = pushBean;
    }

    public PushBean getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(PushBean extrasParams) {
        this.extrasParams = extrasParams;
        // Keeps getPushBean in step with the extras, so code reading either getter sees the same
        // object after this call.
        pushBean = extrasParams;
    }

    @Override
    public int compare(InformationDetailBean lhs, InformationDetailBean rhs) {
        // Ascending string order on creationDate: lhs "a" and rhs "b" give a negative result, so
        // lhs comes first. Reading rhs.creationDate directly gives the same value as its getter.
        return lhs.getCreationDate().compareTo(rhs.creationDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushListTitle);
        dest.writeString(redirectUrl);
        dest.writeString(messageLineId);
        dest.writeString(messageType);
        dest.writeString(isRead);
        dest.writeString(isOnline);
        dest.writeString(pushListContent);
        dest.writeString(creationDate);
        // Each PushBean is written in full, so even when extrasParams and pushBean are the same
        // object, reading the parcel back yields two separate instances holding the same data.
        dest.writeParcelable(extrasParams, flags);
        dest.writeParcelable(pushBean, flags);
    }

    /**
     * Rebuilds the bean through the protected constructor when it is read from a Parcel or an
     * Intent extra.
     */
    public static final Creator<InformationDetailBean> CREATOR = new Creator<InformationDetailBean>() {
        @Override
        public InformationDetailBean createFromParcel(Parcel in) {
            return new InformationDetailBean(in);
        }

        @Override
        public InformationDetailBean[] newArray(int size) {
            return new InformationDetailBean[size];
        }
    };

    /**
     * Prints both PushBean fields, which show the same text when they share one object.
     */
    @Override
    public String toString() {
        return "InformationDetailBean{" +
                "pushListTitle='" + pushListTitle + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", messageLineId='" + messageLineId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", isRead='" + isRead + '\'' +
                ", isOnline='" + isOnline + '\'' +
                ", pushListContent='" + pushListContent + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", extrasParams=" + extrasParams +
                ", pushBean=" + pushBean +
                '}';
    }
}
