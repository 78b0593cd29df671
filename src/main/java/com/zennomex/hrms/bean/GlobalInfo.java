/*
 * Holds the device info answer: a list of app options, the user's details and a device-change
 * flag, all filled by Gson.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

/**
 * The body of i/api/device/getInfo (Gson).
 */
public class GlobalInfo {
    private ArrayList<GlobalSetInfo> hmsAppOptions;
    private ColleagueDetailBean userInfo;
    private boolean deviceChange;

    public ArrayList<GlobalSetInfo> getHmsAppOptions() {
        return hmsAppOptions;
    }

    public ColleagueDetailBean getUserInfo() {
        return userInfo;
    }

    public boolean isDeviceChange() {
        return deviceChange;
    }
}
