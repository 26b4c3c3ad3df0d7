/*
 * Exception that carries a web view's error code, description and failing URL. Its construction
 * and every getter are gated on whether DexBridge reports the "com.twitter" SDK as enabled, and
 * each is timed through the shared StartTimeStats singleton. The public constructor logs and
 * fetches the stats, then chains through two private constructors; the middle one logs again and
 * starts the measure before super runs, and the innermost stops it. When the SDK is disabled, the
 * message becomes a fixed notice and the code and URL keep their defaults. The getters then return
 * 0 or DexBridge's generated empty String instead.
 */
package com.twitter.sdk.android.core.identity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

class WebViewException extends Exception {
    private static final long serialVersionUID = -7397331487240298819L;
    /**
     * Used as the key both to start the measure in logAndStartMeasure and to stop it in the
     * innermost constructor, so both uses must keep the identical text for the timing pair to
     * match.
     */
    private static final String CONSTRUCTOR_SIGNATURE = "Lcom/twitter/sdk/android/core/identity/WebViewException;-><init>(ILjava/lang/String;Ljava/lang/String;)V";
    private int errorCode;
    private String failingUrl;

    /**
     * Java requires super or this to come first, so the static call placed in this() is the only
     * way to log and start timing before Exception's constructor runs.
     */
    private WebViewException(int errorCode, String description, String failingUrl, StartTimeStats startTimeStats) {
        this(errorCode, description, failingUrl, startTimeStats, logAndStartMeasure());
    }

    private WebViewException(int errorCode, String description, String failingUrl, StartTimeStats startTimeStats, boolean sdkEnabled) {
        // The description becomes the Throwable message, so getMessage and the description getter
        // both return the disabled notice when the SDK is off.
        super(sdkEnabled ? description : "SafeDK: SDK com.twitter has been disabled");
        // When disabled, errorCode stays 0 and failingUrl stays null.
        if (sdkEnabled) {
            this.errorCode = errorCode;
            this.failingUrl = failingUrl;
        }
        // Stops the measure whether or not the SDK was enabled; the stop uses the bare signature,
        // while the start key has the "com.twitter|" prefix.
        startTimeStats.stopMeasure(CONSTRUCTOR_SIGNATURE);
    }

    // Runs before the superclass constructor: logs the call and starts timing if the SDK is enabled.
    private static boolean logAndStartMeasure() {
        Logger.d("Twitter|SafeDK: Execution> " + CONSTRUCTOR_SIGNATURE);
        return DexBridge.startMeasureIfSDKEnabled("com.twitter|" + CONSTRUCTOR_SIGNATURE);
    }

    // Runs before delegating to the private constructor: logs the call and fetches the timing stats.
    private static StartTimeStats logAndGetStats() {
        Logger.d("Twitter|SafeDK: Execution> " + CONSTRUCTOR_SIGNATURE);
        return StartTimeStats.getInstance();
    }

    public int safedk_WebViewException_getErrorCode_d75d62ebf44d66df914b4e4bc0816a96() {
        return this.errorCode;
    }

    /**
     * Reads the message rather than a separate field, which is where the constructor stored the
     * description.
     */
    public String safedk_WebViewException_getDescription_f90404fdf65df1342b3cdf44f34df436() {
        return getMessage();
    }

    public String safedk_WebViewException_getFailingUrl_07a57bdde1467d70a5394ef93cd6c9c4() {
        return this.failingUrl;
    }

    public WebViewException(int errorCode, String description, String failingUrl) {
        this(errorCode, description, failingUrl, logAndGetStats());
    }

    public int getErrorCode() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/core/identity/WebViewException;->getErrorCode()I");
        if (DexBridge.isSDKEnabled("com.twitter")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.twitter", "Lcom/twitter/sdk/android/core/identity/WebViewException;->getErrorCode()I");
            int errorCode = safedk_WebViewException_getErrorCode_d75d62ebf44d66df914b4e4bc0816a96();
            instance.stopMeasure("Lcom/twitter/sdk/android/core/identity/WebViewException;->getErrorCode()I");
            return errorCode;
        }
        // Same value as the field's default, so a disabled getter cannot be told apart from an
        // error code of 0.
        return 0;
    }

    public String getDescription() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/core/identity/WebViewException;->getDescription()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.twitter")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.twitter", "Lcom/twitter/sdk/android/core/identity/WebViewException;->getDescription()Ljava/lang/String;");
            String description = safedk_WebViewException_getDescription_f90404fdf65df1342b3cdf44f34df436();
            instance.stopMeasure("Lcom/twitter/sdk/android/core/identity/WebViewException;->getDescription()Ljava/lang/String;");
            return description;
        }
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    public String getFailingUrl() {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/core/identity/WebViewException;->getFailingUrl()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.twitter")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.twitter", "Lcom/twitter/sdk/android/core/identity/WebViewException;->getFailingUrl()Ljava/lang/String;");
            String failingUrl = safedk_WebViewException_getFailingUrl_07a57bdde1467d70a5394ef93cd6c9c4();
            instance.stopMeasure("Lcom/twitter/sdk/android/core/identity/WebViewException;->getFailingUrl()Ljava/lang/String;");
            return failingUrl;
        }
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
}
