/*
 * Carries one colleague search hit (name, gender id, account, email, avatar, mobile and user id),
 * all as strings with read-only getters.
 */
package com.zennomex.hrms.bean;

/**
 * One colleague found by i/api/staff/queryByPage (Gson, from "rows").
 */
public class ColleagueSearchBean {
    /**
     * Nothing here sets these fields. Gson fills them by field name, so renaming one detaches it
     * from its JSON key.
     */
    private String userName;
    private String genderId;
    private String accountNumber;
    private String email;
    private String avatar;
    private String mobile;
    private String userId;

    public String getUserName() {
        return userName;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }
}
