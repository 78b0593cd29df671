/*
 * A parcelable colleague whose fields are filled through setters by StaffInfoBiz and OrgStructBiz.
 * writeToParcel writes five strings, and CREATOR reads them back in the same order into the
 * private fields. A field added to one side has to go at the same position in the other.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colleague in the contact picker or a group's member list. userIdOrAccount (the user id, else
 * the account) is the key every check and every IM call uses; groupRole is "群主" for the owner.
 */
public class StaffInfo implements Parcelable {
    private String userIdOrAccount;
    /**
     * Set and parceled, but no getter reads it in this class.
     */
    private String accountNumber;
    private String userName;
    private String avatar;
    /**
     * Stays null when the source row had no groupRole, since StaffInfoBiz reads it with a null
     * default.
     */
    private String groupRole;

    public StaffInfo() {
    }

    public String getUserIdOrAccount() {
        return userIdOrAccount;
    }

    public void setUserIdOrAccount(String userIdOrAccount) {
        this.userIdOrAccount = userIdOrAccount;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIdOrAccount);
        dest.writeString(accountNumber);
        dest.writeString(userName);
        dest.writeString(avatar);
        dest.writeString(groupRole);
    }

    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            StaffInfo info = new StaffInfo();
            // Each read matches the position of the corresponding writeString in writeToParcel.
            info.userIdOrAccount = in.readString();
            info.accountNumber = in.readString();
            info.userName = in.readString();
            info.avatar = in.readString();
            info.groupRole = in.readString();
            return info;
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}
