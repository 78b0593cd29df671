package com.zennomex.hrms.bean;

/**
 * rows[0] of i/api/device/collect: deviceFlag is Y, O, N or E.
 */
public class DeviceInfoBean {
    private String deviceFlag;

    public String getDeviceFlag() {
        return deviceFlag;
    }
}
