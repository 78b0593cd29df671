/*
 * Holds one frequent contact as strings: target id, account, phone, name, image URL, gender, and
 * the menuId that says where the record comes from. Every field has a plain getter and setter.
 */
package com.zennomex.hrms.bean;

/**
 * A frequent contact: a colleague (menuId "inner", targetId the user id) or a contact-app record (menuId of that app).
 */
public class TopContactBean {
    private String targetId;
    private String accountNumber;
    private String targetTel;
    private String targetName;
    private String targetUrl;
    private String gender;
    /**
     * The menuId "inner" marks a colleague, whose targetId is the user id. Any other value is the
     * menu id of the contact app that holds the record.
     */
    private String menuId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getTargetTel() {
        return targetTel;
    }

    public void setTargetTel(String targetTel) {
        this.targetTel = targetTel;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
