/*
 * Holds the signed-in user's profile with edit rights. Most fields are paired with a sibling
 * EditFlag string. The department list has one shared flag, and each extra property carries its
 * own editFlag. avatar is the only value with a setter, so it alone can be replaced on the object
 * after mapping; every other field is read-only here.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile as i/api/staff/customDetail gives it (Gson); each field has an
 * editFlag ("Y" = editable). Serializable because the edit screen gets it in an intent.
 */
public class DynamicUserInfoBean implements Serializable {
    private String empName;
    private String avatar;
    /**
     * Each EditFlag belongs to the field declared just before it, and empName has no flag. A
     * missing flag reads null, which is not "Y".
     */
    private String avatarEditFlag;
    private String accountNumber;
    private String accountNumberEditFlag;
    private String positionName;
    private String positionNameEditFlag;
    private String gender;
    private String genderEditFlag;
    private String empStatus;
    private String empStatusEditFlag;
    private String email;
    private String emailEditFlag;
    private String mobile;
    private String mobileEditFlag;
    private String wxNumber;
    private String wxNumberEditFlag;
    private List<DeptNames> deptNames;
    /**
     * This one flag governs the whole department list, not each entry.
     */
    private String deptNamesEditFlag;
    /**
     * extra stays null when the answer has no extra properties.
     */
    private List<Extra> extra;

    public String getEmpName() {
        return empName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarEditFlag() {
        return avatarEditFlag;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountNumberEditFlag() {
        return accountNumberEditFlag;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionNameEditFlag() {
        return positionNameEditFlag;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderEditFlag() {
        return genderEditFlag;
    }

    public String getEmpStatus() {
        return empStatus;
    }

    public String getEmpStatusEditFlag() {
        return empStatusEditFlag;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailEditFlag() {
        return emailEditFlag;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileEditFlag() {
        return mobileEditFlag;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getWxNumberEditFlag() {
        return wxNumberEditFlag;
    }

    public List<DeptNames> getDeptNames() {
        return deptNames;
    }

    public String getDeptNamesEditFlag() {
        return deptNamesEditFlag;
    }

    public List<Extra> getExtra() {
        return extra;
    }

    /**
     * The nested types implement Serializable because the outer bean is serialized whole, and a
     * list element that could not be serialized would make that throw.
     */
    public static class DeptNames implements Serializable {
        private String deptName;

        public String getDeptName() {
            return deptName;
        }
    }

    public static class Extra implements Serializable {
        private String propertyName;
        private String propertyValue;
        /**
         * Unlike the fixed fields, each extra property carries its own edit flag inside the entry.
         */
        private String editFlag;

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public String getEditFlag() {
            return editFlag;
        }
    }
}
