package com.jalbevik.mobile.sdk.exception;

/**
 * The response codes of the JalbeVik service and of the SDK's own failures, each with the
 * description an ErrorMessage carries.
 */
public enum ApiResponseStatus {
    InvalidAccessToken(401, "Invalid access token."),
    TpidNotFound(404, "Tpid not found."),
    APIExecutionError(500, "Service call failed."),
    ParseAPIResponseError(501, "Parse api response error."),
    DashboardAPIError(502, "Dashboard api error.");

    private final int code;
    private final String description;

    ApiResponseStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
