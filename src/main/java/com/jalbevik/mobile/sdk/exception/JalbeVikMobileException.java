/*
 * Defines an unchecked exception that can carry an ErrorMessage built from a response code and
 * description, with every constructor and the accessor gated on whether the SDK is enabled. The
 * code-based constructors wrap their arguments in an ErrorMessage only when DexBridge reports the
 * SDK enabled for their signature. They then delegate to the ErrorMessage constructors, which
 * check again under their own signature and format the message through toRuntimeExceptionMessage.
 * When a check fails, the exception keeps DISABLED_MESSAGE, no cause and no ErrorMessage.
 */
package com.jalbevik.mobile.sdk.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class JalbeVikMobileException extends RuntimeException {

    private static final String DISABLED_MESSAGE = "SafeDK: SDK com.jalbevik.mobile.sdk has been disabled";

    private static final String INIT_CODE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;-><init>(ILjava/lang/String;)V";
    private static final String INIT_CODE_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;-><init>(ILjava/lang/String;Ljava/lang/Throwable;)V";
    private static final String INIT_STRING = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;-><init>(Ljava/lang/String;)V";
    private static final String INIT_ERROR = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;-><init>(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)V";
    private static final String INIT_ERROR_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;-><init>(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;Ljava/lang/Throwable;)V";

    private static String checked(String signature, String message) {
        return isEnabled(signature) ? message : DISABLED_MESSAGE;
    }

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
     * Set only by the ErrorMessage constructors when enabled; it stays null for the String
     * constructor and for any disabled construction, so callers of getErrorMessage must handle
     * null.
     */
    private ErrorMessage errorMessage;

    public JalbeVikMobileException(int responseCode, String responseDescription) {
        this(responseCode, responseDescription, measured(INIT_CODE));
    }

    private JalbeVikMobileException(int responseCode, String responseDescription, StartTimeStats stats) {
        // When the SDK is disabled, null is passed on, which makes the next constructor skip its
        // own measuring and check and go straight to DISABLED_MESSAGE.
        this(isEnabled(INIT_CODE) ? new ErrorMessage(responseCode, responseDescription) : null);
        // This runs after the delegated constructor has finished, so the INIT_CODE measure
        // encloses the nested INIT_ERROR measure.
        stats.stopMeasure(INIT_CODE);
    }

    public JalbeVikMobileException(int responseCode, String responseDescription, Throwable throwable) {
        this(responseCode, responseDescription, throwable, measured(INIT_CODE_CAUSE));
    }

    private JalbeVikMobileException(int responseCode, String responseDescription, Throwable throwable, StartTimeStats stats) {
        // Same gating as the two-argument form; the throwable is always forwarded but is attached
        // as the cause only if the nested check also passes.
        this(isEnabled(INIT_CODE_CAUSE) ? new ErrorMessage(responseCode, responseDescription) : null, throwable);
        stats.stopMeasure(INIT_CODE_CAUSE);
    }

    public JalbeVikMobileException(String message) {
        this(message, measured(INIT_STRING));
    }

    private JalbeVikMobileException(String message, StartTimeStats stats) {
        // The caller's string becomes the message unchanged, with no "ERROR:" prefix, and no
        // ErrorMessage is stored.
        super(checked(INIT_STRING, message));
        stats.stopMeasure(INIT_STRING);
    }

    // A null error message means the calling constructor found the SDK disabled
    private JalbeVikMobileException(ErrorMessage errorMessage) {
        this(errorMessage, errorMessage != null ? measured(INIT_ERROR) : null);
    }

    private JalbeVikMobileException(ErrorMessage errorMessage, StartTimeStats stats) {
        // The && short-circuits, so with a null error message isEnabled is not called and nothing
        // is started under INIT_ERROR.
        this(errorMessage, stats, errorMessage != null && isEnabled(INIT_ERROR));
    }

    private JalbeVikMobileException(ErrorMessage errorMessage, StartTimeStats stats, boolean enabled) {
        // Because enabled is false whenever errorMessage is null, toRuntimeExceptionMessage never
        // receives null from these constructors.
        super(enabled ? toRuntimeExceptionMessage(errorMessage) : DISABLED_MESSAGE);
        if (enabled) {
            this.errorMessage = errorMessage;
        }
        // stats is null exactly when errorMessage was null, in which case neither measured nor
        // isEnabled ran for INIT_ERROR.
        if (stats != null) {
            stats.stopMeasure(INIT_ERROR);
        }
    }

    // A null error message means the calling constructor found the SDK disabled
    private JalbeVikMobileException(ErrorMessage errorMessage, Throwable e) {
        this(errorMessage, e, errorMessage != null ? measured(INIT_ERROR_CAUSE) : null);
    }

    private JalbeVikMobileException(ErrorMessage errorMessage, Throwable e, StartTimeStats stats) {
        this(errorMessage, e, stats, errorMessage != null && isEnabled(INIT_ERROR_CAUSE));
    }

    private JalbeVikMobileException(ErrorMessage errorMessage, Throwable e, StartTimeStats stats, boolean enabled) {
        super(enabled ? toRuntimeExceptionMessage(errorMessage) : DISABLED_MESSAGE);
        if (enabled) {
            // A disabled instance reports no cause even if one was supplied.
            initCause(e);
            this.errorMessage = errorMessage;
        }
        if (stats != null) {
            stats.stopMeasure(INIT_ERROR_CAUSE);
        }
    }

    /**
     * Returns the field with no SDK check and no measuring; getErrorMessage adds both.
     */
    public ErrorMessage safedk_JalbeVikMobileException_getErrorMessage_65fb99a21e8482854834d1cd7661b7f9() {
        return errorMessage;
    }

    /**
     * Example: if getResponseCode returns 401 and getResponseDescription returns "Unauthorized",
     * the result is "ERROR: 401 Unauthorized".
     */
    private static String buildRuntimeMessage(ErrorMessage errorMessage) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("ERROR: ").append(errorMessage.getResponseCode())
                .append(" ").append(errorMessage.getResponseDescription());
        return messageBuilder.toString();
    }

    private static String toRuntimeExceptionMessage(ErrorMessage errorMessage) {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        // The SDK state is read again here, separately from the constructor's check; if it now
        // reports disabled, the message is whatever DexBridge.generateEmptyObject supplies instead
        // of the formatted text.
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        String ret = buildRuntimeMessage(errorMessage);

        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->toRuntimeExceptionMessage(Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;)Ljava/lang/String;");
        return ret;
    }

    public ErrorMessage getErrorMessage() {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            // A disabled SDK yields null even when the field is set, so a null result does not by
            // itself mean nothing was stored.
            return null;
        }

        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        ErrorMessage ret = safedk_JalbeVikMobileException_getErrorMessage_65fb99a21e8482854834d1cd7661b7f9();

        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/exception/JalbeVikMobileException;->getErrorMessage()Lcom/jalbevik/mobile/sdk/exception/ErrorMessage;");
        return ret;
    }
}
