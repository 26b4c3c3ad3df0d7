/*
 * Checks that a WebViewException returns, unchanged, the error code, description and failing URL
 * given to its constructor.
 */
package com.twitter.sdk.android.core.identity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewExceptionTest {

    @Test
    public void carriesCodeDescriptionAndFailingUrl() {
        // A negative code is kept as it is, with no mapping or sign change.
        WebViewException e = new WebViewException(-2, "net::ERR_NAME_NOT_RESOLVED", "https://api.example.test/oauth");
        assertEquals(-2, e.getErrorCode());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", e.getDescription());
        assertEquals("https://api.example.test/oauth", e.getFailingUrl());
    }
}
