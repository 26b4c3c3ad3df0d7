package com.jalbevik.mobile.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * What a preference token is made from: a TPID, the app asking, when it asked (ms since the
 * epoch) and the device's additional ids.
 */
public class RemoteToken implements Serializable {

    private final String tpid;
    private final String appId;
    private final long requestedDate;
    private final List<IdNameValue> additionalID;

    public RemoteToken(String tpid, String appId, long requestedDate, List<IdNameValue> additionalID) {
        this.tpid = tpid;
        this.appId = appId;
        this.requestedDate = requestedDate;
        this.additionalID = additionalID;
    }

    public String getTpid() {
        return tpid;
    }

    public String getAppId() {
        return appId;
    }

    public long getRequestedDate() {
        return requestedDate;
    }

    public List<IdNameValue> getAdditionalID() {
        return additionalID;
    }
}
