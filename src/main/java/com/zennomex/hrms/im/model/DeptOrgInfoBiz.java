/*
 * Parses one department-detail JSON object into a DeptOrgInfo when constructed, and getDeptOrgInfo
 * returns that object. Child and level departments go through addDepts, and staff rows go through
 * StaffInfoBiz.getStaffInfo. A missing childDeptList, levelDeptList or stafList array, or a
 * non-object entry, makes the constructor throw JSONException.
 */
package com.zennomex.hrms.im.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a row of i/api/dept/getDetail: the department with childDeptList, stafList and
 * levelDeptList.
 */
public class DeptOrgInfoBiz {
    private final DeptOrgInfo deptOrgInfo = new DeptOrgInfo();

    public DeptOrgInfoBiz(JSONObject row) throws JSONException {
        // Uses departmentName, falling back to name when departmentName is absent.
        deptOrgInfo.setDepartmentName(row.optString("departmentName", row.optString("name")));
        addDepts(row.getJSONArray("childDeptList"), deptOrgInfo.getChildDeptList());
        addDepts(row.getJSONArray("levelDeptList"), deptOrgInfo.getLevelDeptList());
        JSONArray staff = row.getJSONArray("stafList");
        for (int i = 0; i < staff.length(); i++) {
            deptOrgInfo.getStafList().add(StaffInfoBiz.getStaffInfo(staff.getJSONObject(i)));
        }
    }

    private static void addDepts(JSONArray rows, ArrayList<DeptInfo> list) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Only id is required (getString throws without it); a missing name becomes empty and
            // a missing accountNumber becomes "0", so {"id":"7"} gives DeptInfo("7", "", "0").
            list.add(new DeptInfo(row.getString("id"), row.optString("name"), row.optString("accountNumber", "0")));
        }
    }

    public DeptOrgInfo getDeptOrgInfo() {
        return deptOrgInfo;
    }
}
