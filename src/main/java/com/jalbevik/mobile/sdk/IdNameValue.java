package com.jalbevik.mobile.sdk;

import java.io.Serializable;

/**
 * One additional id of a device: its name (such as "gaid") and value.
 */
public class IdNameValue implements Serializable {

    private final String idName;
    private final String idValue;

    public IdNameValue(String idName, String idValue) {
        this.idName = idName;
        this.idValue = idValue;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdValue() {
        return idValue;
    }
}
