package com.jalbevik.mobile.sdk;

import java.io.Serializable;
import java.util.Date;

/**
 * A temporary token the service issues for a TPID and an app, valid before a date.
 */
public class SessionToken implements Serializable {

    private final String token;
    private final Date validBeforeDate;

    public SessionToken(String token, Date validBeforeDate) {
        this.token = token;
        this.validBeforeDate = validBeforeDate;
    }

    public String getToken() {
        return token;
    }

    public Date getValidBeforeDate() {
        return validBeforeDate;
    }
}
