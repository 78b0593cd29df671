/*
 * Holds one report entry, set once through the constructor. code and title can be read back, while
 * sequence has no getter.
 */
package com.zennomex.hrms.bean;

/**
 * A report of queryReportList: {sequence, code, title}.
 */
public class FormBean {
    private String sequence;
    private String code;
    private String title;

    public FormBean(String sequence, String code, String title) {
        this.sequence = sequence;
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
