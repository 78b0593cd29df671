package com.zennomex.hrms.im.model;

import java.util.ArrayList;

/**
 * One department's level of the organisation: its sub-departments, its own staff, and the
 * departments from the company down to it (the breadcrumb).
 */
public class DeptOrgInfo {
    private String departmentName;
    private ArrayList<DeptInfo> childDeptList = new ArrayList<>();
    private ArrayList<StaffInfo> stafList = new ArrayList<>();
    private ArrayList<DeptInfo> levelDeptList = new ArrayList<>();

    public String getDepartmentName() {
        return departmentName;
    }

    void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public ArrayList<DeptInfo> getChildDeptList() {
        return childDeptList;
    }

    public ArrayList<StaffInfo> getStafList() {
        return stafList;
    }

    public ArrayList<DeptInfo> getLevelDeptList() {
        return levelDeptList;
    }
}
