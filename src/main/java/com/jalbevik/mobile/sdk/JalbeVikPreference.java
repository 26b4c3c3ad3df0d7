package com.jalbevik.mobile.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A TPID's preference: the global opt-in and, per ad network short key, "true" (opted in) or
 * "false" (opted out).
 */
public class JalbeVikPreference implements Serializable {

    private Boolean globalOptin = Boolean.TRUE;
    private String tpid;
    private final HashMap<String, String> preferenceValueList = new HashMap<String, String>();

    public Boolean getGlobalOptin() {
        return globalOptin;
    }

    public void setGlobalOptin(Boolean globalOptin) {
        this.globalOptin = globalOptin;
    }

    public String getTpid() {
        return tpid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public Map<String, String> getPreferenceValueList() {
        return preferenceValueList;
    }
}
