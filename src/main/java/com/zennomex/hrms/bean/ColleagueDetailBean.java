package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * A colleague or the signed-in user as i/api/staff/detail rows and device/getInfo userInfo give it (Gson). Serializable for ACache.
 */
public class ColleagueDetailBean implements Serializable {
    private String empName;
    private String avatar;
    private String userId;
    private String mobile;
    private String deptInfoPath;

    public String getEmpName() {
        return empName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDeptInfoPath() {
        return deptInfoPath;
    }
}
