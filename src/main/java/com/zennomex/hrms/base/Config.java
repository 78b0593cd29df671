/*
 * Holds a single close address value behind a getter and setter.
 */
package com.zennomex.hrms.base;

public class Config {
  private String closeUrl;

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }
}
