/*
 * Immutable pair of a service response code and its description, parsed from an error body by
 * JSONResponseConverter.
 */
package com.jalbevik.mobile.sdk.exception;

import java.io.Serializable;

/**
 * The error a service call answered: its response code and description.
 */
public class ErrorMessage implements Serializable {

    private final int responseCode;
    private final String responseDescription;

    public ErrorMessage(int responseCode, String responseDescription) {
        this.responseCode = responseCode;
        this.responseDescription = responseDescription;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    @Override
    public String toString() {
        // Renders as code, a space, then the description, e.g. "404 Tpid not found.".
        return responseCode + " " + responseDescription;
    }
}
