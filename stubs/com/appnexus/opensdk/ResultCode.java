// Stand-in for the AppNexus SDK's request result codes (the AppNexus SDK is not served here).
package com.appnexus.opensdk;

public enum ResultCode {
    /** The request named no placement, so no ad server could be asked. */
    INVALID_REQUEST
}
