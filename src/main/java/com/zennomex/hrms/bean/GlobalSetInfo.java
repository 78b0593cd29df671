package com.zennomex.hrms.bean;

/**
 * One option of device/getInfo hmsAppOptions: optionName and its optionsValue ("Y" turns it on).
 */
public class GlobalSetInfo {
    private String optionName;
    private String optionsValue;

    public String getOptionName() {
        return optionName;
    }

    public String getOptionsValue() {
        return optionsValue;
    }
}
