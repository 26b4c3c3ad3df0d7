/*
 * Defines an unchecked exception built only from a response code and a description. These are
 * packed into an ErrorMessage, with construction and the accessor gated on the SDK being enabled.
 * Both public constructors check the SDK under their own signature and create the ErrorMessage
 * only when that check passes. They then delegate to private ErrorMessage constructors, which
 * check again and set the message to the "ERROR:" text or to DISABLED_MESSAGE. No constructor
 * takes a plain string, so an enabled instance always carries the formatted code-and-description
 * message.
 */
package com.jalbevik.mobile.sdk.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class JalbeVikTokenException extends RuntimeException {

    private static final String DISABLED_MESSAGE = "SafeDK: SDK com.jalbevik.mobile.sdk has been disabled";

    private static final String INIT_CODE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;-><init>(ILjava/lang/String;)V";
    private static final String INIT_CODE_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;-><init>(ILjava/lang/String;Ljava/lang/Throwable;)V";
    private static final String INIT_ERROR = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;-><init>(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)V";
    private static final String INIT_ERROR_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;-><init>(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;Ljava/lang/Throwable;)V";

    private static boolean isEnabled(String signature) {
        Logger.d("JalbeVik|SafeDK: Execution> " + signature);
        return DexBridge.startMeasureIfSDKEnabled("com.jalbevik.mobile.sdk|" + signature);
    }

    // Logs the call and returns the instance that measures it
    private static StartTimeStats measured(String signature) {
        Logger.d("JalbeVik|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    /**
     * Null whenever construction happened with the SDK disabled; otherwise it holds the
     * ErrorMessage built from the constructor arguments.
     */
    private ErrorMessage errorMessage;

    public JalbeVikTokenException(int responseCode, String responseDescription) {
        this(responseCode, responseDescription, measured(INIT_CODE));
    }

    private JalbeVikTokenException(int responseCode, String responseDescription, StartTimeStats stats) {
        // A failed check sends null down, so the inner constructors do no further measuring and
        // fall back to DISABLED_MESSAGE.
        this(isEnabled(INIT_CODE) ? new ErrorMessage(responseCode, responseDescription) : null);
        // Stopped only after the whole delegation chain returns, so this measure encloses the
        // nested INIT_ERROR one.
        stats.stopMeasure(INIT_CODE);
    }

    public JalbeVikTokenException(int responseCode, String responseDescription, Throwable throwable) {
        this(responseCode, responseDescription, throwable, measured(INIT_CODE_CAUSE));
    }

    private JalbeVikTokenException(int responseCode, String responseDescription, Throwable throwable, StartTimeStats stats) {
        // The throwable is passed along in both cases, but it becomes the cause only when the
        // inner check under INIT_ERROR_CAUSE also succeeds.
        this(isEnabled(INIT_CODE_CAUSE) ? new ErrorMessage(responseCode, responseDescription) : null, throwable);
        stats.stopMeasure(INIT_CODE_CAUSE);
    }

    // A null error message means the calling constructor found the SDK disabled
    private JalbeVikTokenException(ErrorMessage errorMessage) {
        this(errorMessage, errorMessage != null ? measured(INIT_ERROR) : null);
    }

    private JalbeVikTokenException(ErrorMessage errorMessage, StartTimeStats stats) {
        // Short-circuit evaluation means a null error message skips isEnabled, so no INIT_ERROR
        // measure is started to match the stop below.
        this(errorMessage, stats, errorMessage != null && isEnabled(INIT_ERROR));
    }

    private JalbeVikTokenException(ErrorMessage errorMessage, StartTimeStats stats, boolean enabled) {
        // enabled implies a non-null errorMessage, which keeps buildRuntimeMessage from
        // dereferencing null.
        super(enabled ? toRuntimeExceptionMessage(errorMessage) : DISABLED_MESSAGE);
        if (enabled) {
            this.errorMessage = errorMessage;
        }
        // A null stats means the outer constructor reported the SDK disabled and measured was
        // never called for INIT_ERROR.
        if (stats != null) {
            stats.stopMeasure(INIT_ERROR);
        }
    }

    // A null error message means the calling constructor found the SDK disabled
    private JalbeVikTokenException(ErrorMessage errorMessage, Throwable e) {
        this(errorMessage, e, errorMessage != null ? measured(INIT_ERROR_CAUSE) : null);
    }

    private JalbeVikTokenException(ErrorMessage errorMessage, Throwable e, StartTimeStats stats) {
        this(errorMessage, e, stats, errorMessage != null && isEnabled(INIT_ERROR_CAUSE));
    }

    private JalbeVikTokenException(ErrorMessage errorMessage, Throwable e, StartTimeStats stats, boolean enabled) {
        super(enabled ? toRuntimeExceptionMessage(errorMessage) : DISABLED_MESSAGE);
        if (enabled) {
            // Cause and error message are set together, so a disabled instance has neither.
            initCause(e);
            this.errorMessage = errorMessage;
        }
        if (stats != null) {
            stats.stopMeasure(INIT_ERROR_CAUSE);
        }
    }

    /**
     * Plain field read with no gating; getErrorMessage wraps this call with the SDK check and
     * timing.
     */
    public ErrorMessage safedk_JalbeVikTokenException_getErrorMessage_6c3ffcc31aec10e2dcd9fa2aa827d4ef() {
        return errorMessage;
    }

    /**
     * With a code of 403 and a description of "Expired", the message reads "ERROR: 403 Expired".
     */
    private static String buildRuntimeMessage(ErrorMessage errorMessage) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("ERROR: ").append(errorMessage.getResponseCode())
                .append(" ").append(errorMessage.getResponseDescription());
        return messageBuilder.toString();
    }

    private static String toRuntimeExceptionMessage(ErrorMessage errorMessage) {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        // This is a fresh SDK check, independent of the constructor's; on failure, the superclass
        // receives the object from DexBridge.generateEmptyObject rather than the built text.
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        String ret = buildRuntimeMessage(errorMessage);

        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        return ret;
    }

    public ErrorMessage getErrorMessage() {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        // Returns null when disabled regardless of the stored field, so a null here covers both
        // "SDK off" and "built while disabled".
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            return null;
        }

        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        ErrorMessage ret = safedk_JalbeVikTokenException_getErrorMessage_6c3ffcc31aec10e2dcd9fa2aa827d4ef();

        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/exception/JalbeVikTokenException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        return ret;
    }
}
