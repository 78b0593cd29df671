/*
 * Describes one row of the contact list: either a department with its id, name and staff count, or
 * a colleague with name, gender, avatar and account.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * A row of the company contact list: a department (person false) or a colleague. Serializable for ACache.
 */
public class ContactBean implements Serializable {
    /**
     * When absent, person reads false and the row counts as a department. Absent ids and counts
     * read 0, and absent strings read null.
     */
    private boolean person;
    private int departmentId;
    private String departmentName;
    private int totalStaffNumber;
    private String userName;
    private String genderId;
    private String avatar;
    private String accountNumber;

    public boolean isPerson() {
        return person;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getTotalStaffNumber() {
        return totalStaffNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
