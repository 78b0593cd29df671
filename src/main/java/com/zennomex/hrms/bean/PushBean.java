/*
 * Describes the page a system message opens, as strings: menu id, name, type, online resource,
 * local path, a nav-bar flag, the message line id and extra text. Gson fills it through the
 * no-argument constructor, and it travels between screens as a Parcelable. The parcel constructor
 * reads back exactly what writeToParcel wrote.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a system message opens (its extrasParams, or a push's data; Gson): a LOCAL package page
 * (menuId, menuLocalPath) or an ONLINE page (menuResource). Parcelable for intents.
 */
public class PushBean implements Parcelable {
    private String messageLineId;
    private String menuId;
    private String menuName;
    private String menuType;
    private String menuResource;
    private String menuLocalPath;
    private String isCoverNavBar;
    private String extras;

    public String getMessageLineId() {
        return messageLineId;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getMenuResource() {
        return menuResource;
    }

    public String getMenuLocalPath() {
        return menuLocalPath;
    }

    public String getIsCoverNavBar() {
        return isCoverNavBar;
    }

    public String getExtras() {
        return extras;
    }

    public PushBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding, removing or reordering a
     * field on only one side shifts every later value.
     */
    protected PushBean(Parcel in) {
        messageLineId = in.readString();
        menuId = in.readString();
        menuName = in.readString();
        menuType = in.readString();
        menuResource = in.readString();
        menuLocalPath = in.readString();
        isCoverNavBar = in.readString();
        extras = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageLineId);
        dest.writeString(menuId);
        dest.writeString(menuName);
        dest.writeString(menuType);
        dest.writeString(menuResource);
        dest.writeString(menuLocalPath);
        dest.writeString(isCoverNavBar);
        dest.writeString(extras);
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild beans from a parcel, and
     * unmarshalling throws without it.
     */
    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
