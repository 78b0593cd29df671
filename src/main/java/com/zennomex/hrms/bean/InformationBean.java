/*
 * Represents one message group row with its name, latest push title, unread count and creation
 * date, plus an optional list of detail messages. It can move between Android components as a
 * Parcelable and also acts as a Comparator that orders groups by creationDate, newest first.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class InformationBean implements Parcelable,Comparator<InformationBean> {

    private String messageGroupName;
    private String pushListTitle;
    private String messageType;
    private String messageGroupCode;
    private int unreadCount;
    private String creationDate;
    private String templateTypeCode;
    private String messageGroupIconUrl;
    /**
     * messages is not written to or read from the parcel, so a copy made through CREATOR has
     * messages null; only a bean filled directly or by Gson carries it.
     */
    private ArrayList<InformationDetailBean> messages;

    public InformationBean(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later value.
     */
    protected InformationBean(Parcel in) {
        messageGroupName = in.readString();
        pushListTitle = in.readString();
        messageType = in.readString();
        messageGroupCode = in.readString();
        unreadCount = in.readInt();
        creationDate = in.readString();
        templateTypeCode = in.readString();
        messageGroupIconUrl = in.readString();
    }

    /**
     * The int unreadCount sits between strings, so it must use writeInt here and readInt in the
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageGroupName);
        dest.writeString(pushListTitle);
        dest.writeString(messageType);
        dest.writeString(messageGroupCode);
        dest.writeInt(unreadCount);
        dest.writeString(creationDate);
        dest.writeString(templateTypeCode);
        dest.writeString(messageGroupIconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessageGroupIconUrl() {
        return messageGroupIconUrl;
    }

    public void setMessageGroupIconUrl(String messageGroupIconUrl) {
        this.messageGroupIconUrl = messageGroupIconUrl;
    }

    public String getMessageGroupName() {
        return messageGroupName;
    }

    public void setMessageGroupName(String messageGroupName) {
        this.messageGroupName = messageGroupName;
    }

    public String getPushListTitle() {
        return pushListTitle;
    }

    public void setPushListTitle(String pushListTitle) {
        this.pushListTitle = pushListTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageGroupCode() {
        return messageGroupCode;
    }

    public void setMessageGroupCode(String messageGroupCode) {
        this.messageGroupCode = messageGroupCode;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getTemplateTypeCode() {
        return templateTypeCode;
    }

    public void setTemplateTypeCode(String templateTypeCode) {
        this.templateTypeCode = templateTypeCode;
    }

    public ArrayList<InformationDetailBean> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<InformationDetailBean> messages) {
        this.messages = messages;
    }

    /**
     * Compares the creationDate strings with the arguments swapped, giving descending order.
     * Example: lhs "a" and rhs "b" give "b".compareTo("a") > 0, so lhs sorts after rhs. The order
     * is by characters, so it follows time order only when every date string uses the same
     * fixed-width layout.
     */
    @Override
    public int compare(InformationBean lhs, InformationBean rhs) {
        return rhs.getCreationDate().compareTo(lhs.getCreationDate());
    }

    @Override
    public String toString() {
        return "InformationBean{" +
                "messageGroupName='" + messageGroupName + '\'' +
                ", pushListTitle='" + pushListTitle + '\'' +
                ", messageType='" + messageType + '\'' +
                ", messageGroupCode='" + messageGroupCode + '\'' +
                ", unreadCount=" + unreadCount +
                ", creationDate='" + creationDate + '\'' +
                ", templateTypeCode='" + templateTypeCode + '\'' +
                ", messageGroupIconUrl='" + messageGroupIconUrl + '\'' +
                ", messages=" + messages +
                '}';
    }

    /**
     * Lets Parcel and Intent extras rebuild the bean through the protected constructor; newArray
     * supports arrays of this type.
     */
    public static final Creator<InformationBean> CREATOR = new Creator<InformationBean>() {
        @Override
        public InformationBean createFromParcel(Parcel in) {
            return new InformationBean(in);
        }

        @Override
        public InformationBean[] newArray(int size) {
            return new InformationBean[size];
        }
    };
}
