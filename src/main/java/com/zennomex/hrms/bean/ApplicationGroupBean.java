/*
 * Holds one menu category whose application list is built up one entry at a time through add();
 * being Serializable lets a group list be cached whole and read back.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用分类: a category title and icon with its applications. Serializable for the ACache menu.
 */
public class ApplicationGroupBean implements Serializable {
    private String title;
    private String icon;
    /**
     * Starts empty so add() works at once; getmDataList hands out the live list and setmDataList
     * swaps it for another.
     */
    private ArrayList<ApplicationBean> mDataList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void add(ApplicationBean applicationBean) {
        mDataList.add(applicationBean);
    }

    public ArrayList<ApplicationBean> getmDataList() {
        return mDataList;
    }

    public void setmDataList(ArrayList<ApplicationBean> mDataList) {
        this.mDataList = mDataList;
    }
}
