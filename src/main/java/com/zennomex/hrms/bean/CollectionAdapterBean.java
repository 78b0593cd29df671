package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * A collection type (tab); typeValue is the collectType sent to i/api/selectMyCollectMsg.
 */
public class CollectionAdapterBean implements Serializable {
    private String typeValue;

    public String getTypeValue() {
        return typeValue;
    }
}
