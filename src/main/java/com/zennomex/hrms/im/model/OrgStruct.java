/*
 * A picker row that wraps either a department or a colleague. OrgStructBiz builds each row with
 * exactly one of the two set, and OrgStructAdapter picks the layout by whether getStaffInfo is
 * null. Both fields are written with writeParcelable, so the null side survives the parcel as
 * null.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the contact picker: a department or a colleague (the other is null).
 */
public class OrgStruct implements Parcelable {
    private final DeptInfo deptInfo;
    private final StaffInfo staffInfo;

    public OrgStruct(DeptInfo deptInfo, StaffInfo staffInfo) {
        this.deptInfo = deptInfo;
        this.staffInfo = staffInfo;
    }

    public DeptInfo getDeptInfo() {
        return deptInfo;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class, or a null marker, so the reader can rebuild
        // either side or leave it null.
        dest.writeParcelable(deptInfo, flags);
        dest.writeParcelable(staffInfo, flags);
    }

    public static final Creator<OrgStruct> CREATOR = new Creator<OrgStruct>() {
        @Override
        public OrgStruct createFromParcel(Parcel in) {
            // Read in the written order, department first; the class loaders let readParcelable
            // find the two classes.
            DeptInfo dept = in.readParcelable(DeptInfo.class.getClassLoader());
            return new OrgStruct(dept, (StaffInfo) in.readParcelable(StaffInfo.class.getClassLoader()));
        }

        @Override
        public OrgStruct[] newArray(int size) {
            return new OrgStruct[size];
        }
    };
}
