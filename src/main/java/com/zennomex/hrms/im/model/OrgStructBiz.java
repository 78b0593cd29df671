/*
 * Builds picker rows, either from department and staff lists or from frequent contacts. Frequent
 * contacts are first turned into StaffInfo and then pass through the same list builder.
 */
package com.zennomex.hrms.im.model;

import com.zennomex.hrms.bean.TopContactBean;

import java.util.ArrayList;

/**
 * Builds picker rows: departments first, then colleagues.
 */
public class OrgStructBiz {

    /**
     * Either list may be null and is then skipped; a new list is returned each time, e.g. 2
     * departments and 3 staff give 5 rows with the departments at positions 0 and 1.
     */
    public ArrayList<OrgStruct> getOrgStructList(ArrayList<DeptInfo> depts, ArrayList<StaffInfo> staffs) {
        ArrayList<OrgStruct> list = new ArrayList<>();
        if (depts != null) {
            for (DeptInfo dept : depts) {
                list.add(new OrgStruct(dept, null));
            }
        }
        if (staffs != null) {
            for (StaffInfo staff : staffs) {
                list.add(new OrgStruct(null, staff));
            }
        }
        return list;
    }

    /** Frequent contacts as colleague rows, keyed by their user id. */
    public ArrayList<OrgStruct> getOrgStructList(ArrayList<TopContactBean> contacts) {
        // contacts must be non-null, since it is iterated directly; an empty list gives no rows.
        ArrayList<StaffInfo> staffs = new ArrayList<>();
        for (TopContactBean contact : contacts) {
            StaffInfo staff = new StaffInfo();
            // The contact's target id becomes the key that the picker's check calls use.
            staff.setUserIdOrAccount(contact.getTargetId());
            staff.setAccountNumber(contact.getAccountNumber());
            staff.setUserName(contact.getTargetName());
            staff.setAvatar(contact.getTargetUrl());
            staffs.add(staff);
        }
        // Departments are passed as null, so only colleague rows come back.
        return getOrgStructList(null, staffs);
    }
}
