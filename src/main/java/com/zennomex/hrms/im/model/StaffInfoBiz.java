/*
 * Reads staff JSON into StaffInfo. getStaffInfoList parses a whole array string, and getStaffInfo
 * reads one object, which DeptOrgInfoBiz also calls for department staff.
 */
package com.zennomex.hrms.im.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the staff rows of the department, search and group-member answers.
 */
public class StaffInfoBiz {

    /**
     * An empty array gives an empty list; an entry that is not an object makes getJSONObject
     * throw.
     */
    public ArrayList<StaffInfo> getStaffInfoList(String rowsJson) throws JSONException {
        ArrayList<StaffInfo> list = new ArrayList<>();
        JSONArray rows = new JSONArray(rowsJson);
        for (int i = 0; i < rows.length(); i++) {
            list.add(getStaffInfo(rows.getJSONObject(i)));
        }
        return list;
    }

    static StaffInfo getStaffInfo(JSONObject row) {
        StaffInfo info = new StaffInfo();
        String account = row.optString("accountNumber");
        String userId = row.optString("userId");
        info.setAccountNumber(account);
        // Falls back to the account when userId is missing or empty, e.g. {"accountNumber":"a01"}
        // gives the key "a01".
        info.setUserIdOrAccount(userId.isEmpty() ? account : userId);
        // Uses userName, then empName when userName is absent.
        info.setUserName(row.optString("userName", row.optString("empName")));
        info.setAvatar(row.optString("avatar"));
        // The null default keeps a missing groupRole as null rather than an empty string.
        info.setGroupRole(row.optString("groupRole", null));
        return info;
    }
}
