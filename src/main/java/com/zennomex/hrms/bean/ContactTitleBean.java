package com.zennomex.hrms.bean;

import java.util.ArrayList;

/**
 * A department opened in the company contact list: its title and its rows.
 */
public class ContactTitleBean {
    private String tilte;
    private ArrayList<ContactBean> mDataList;

    public ContactTitleBean(String tilte, ArrayList<ContactBean> mDataList) {
        this.tilte = tilte;
        this.mDataList = mDataList;
    }

    public String getTilte() {
        return tilte;
    }

    public ArrayList<ContactBean> getmDataList() {
        return mDataList;
    }
}
