/*
 * A parcelable department of the contact picker, holding id, name and head count as strings.
 * writeToParcel and CREATOR must handle the three strings in the same order, id, name,
 * accountNumber. Changing one side without the other silently swaps fields.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department in the contact picker; accountNumber is its head count, children included.
 */
public class DeptInfo implements Parcelable {
    private String id;
    private String name;
    private String accountNumber;

    public DeptInfo(String id, String name, String accountNumber) {
        this.id = id;
        this.name = name;
        this.accountNumber = accountNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(accountNumber);
    }

    public static final Creator<DeptInfo> CREATOR = new Creator<DeptInfo>() {
        @Override
        public DeptInfo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the three readString calls fill id,
            // name and accountNumber in the order writeToParcel wrote them.
            return new DeptInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public DeptInfo[] newArray(int size) {
            return new DeptInfo[size];
        }
    };
}
