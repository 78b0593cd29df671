/*
 * Holds a colleague's card. It has fixed fields such as name, code, position, contacts and status;
 * a list of departments, each with a name and a number; and a list of extra named properties whose
 * set the server decides. All values are strings read through getters only, and the nested
 * DeptName and Extra are plain holders.
 */
package com.zennomex.hrms.bean;

import java.util.List;

/**
 * A colleague's card as i/api/staff/customDetail gives it (Gson): the fields, the departments and
 * the extra properties the server chooses to show.
 */
public class DynamicStaffBean {
    private String userId;
    private String accountNumber;
    private String empName;
    private String empCode;
    private String avatar;
    private String gender;
    private String positionName;
    private String mobile;
    private String email;
    private String wxNumber;
    private String empStatus;
    /**
     * Both lists stay null when the answer leaves them out, so check for null before iterating.
     */
    private List<DeptName> deptNames;
    private List<Extra> extra;

    public String getUserId() {
        return userId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getEmpName() {
        return empName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getEmpStatus() {
        return empStatus;
    }

    public List<DeptName> getDeptNames() {
        return deptNames;
    }

    public List<Extra> getExtra() {
        return extra;
    }

    public static class DeptName {
        private String deptName;
        private String deptNumber;

        public String getDeptName() {
            return deptName;
        }

        public String getDeptNumber() {
            return deptNumber;
        }
    }

    /**
     * Extra pairs a property label with its value. A screen can therefore list properties it has
     * no field for, in the order of the JSON array.
     */
    public static class Extra {
        private String propertyName;
        private String propertyValue;

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }
    }
}
