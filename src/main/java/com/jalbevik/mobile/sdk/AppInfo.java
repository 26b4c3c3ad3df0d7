package com.jalbevik.mobile.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What an app tells the SDK about itself: its client id, its app id, the access token the service
 * gave it, and the device's additional ids (id name to value, such as "gaid").
 */
public class AppInfo implements Serializable {

    private final String clientId;
    private final String appId;
    private final String accessToken;
    private Map<String, String> additionalIds;

    public AppInfo(String clientId, String appId, String accessToken) {
        this.clientId = clientId;
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getAdditionalIds() {
        return additionalIds;
    }

    public void setAdditionalIds(Map<String, String> additionalIds) {
        this.additionalIds = additionalIds;
    }

    public void addAdditionalIds(String idName, String idValue) {
        if (additionalIds == null) {
            additionalIds = new HashMap<String, String>();
        }
        additionalIds.put(idName, idValue);
    }
}
