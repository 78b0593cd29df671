package com.zennomex.hrms.bean;

/**
 * A department of the signed-in staff (i/api/dept/getStaffDeptInfo rows, Gson).
 */
public class DeptInfoBean {
    private int id;
    private String departmentName;

    public int getId() {
        return id;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
