package com.jalbevik.mobile.sdk;

import java.io.Serializable;

/**
 * The device's tracking id: its key, expiry (ms since the epoch), status and how often it was
 * renewed (the version broadcasts compare).
 */
public class TPID implements Serializable {

    private final String key;
    private final long expirationDate;
    private final String status;
    private final int timesRenewed;

    public TPID(String key, long expirationDate, String status, int timesRenewed) {
        this.key = key;
        this.expirationDate = expirationDate;
        this.status = status;
        this.timesRenewed = timesRenewed;
    }

    /** A TPID read back from storage, which keeps no status. */
    public TPID(String key, long expirationDate, int timesRenewed) {
        this(key, expirationDate, null, timesRenewed);
    }

    public String getKey() {
        return key;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public int getTimesRenewed() {
        return timesRenewed;
    }

    @Override
    public String toString() {
        return "TPID[" + key + ", " + status + ", renewed " + timesRenewed + "]";
    }
}
