/*
 * Builds a checked exception whose message and cause depend on whether the SDK is enabled at the
 * moment of construction. Each public constructor first gets a StartTimeStats instance through
 * measured. A private overload then asks DexBridge whether the SDK is enabled for that
 * constructor's signature, and passes either the caller's data or DISABLED_MESSAGE to the
 * superclass. Finally it stops the measure under the same signature. The private constructors
 * exist because Java requires the this or super call to come first, so the measuring instance and
 * the enabled flag are computed as arguments and handed down.
 */
package com.jalbevik.mobile.sdk.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class JalbeVikInvalidDataException extends Exception {

    private static final String DISABLED_MESSAGE = "SafeDK: SDK com.jalbevik.mobile.sdk has been disabled";

    private static final String INIT_DEFAULT = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikInvalidDataException;-><init>()V";
    private static final String INIT_MESSAGE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikInvalidDataException;-><init>(Ljava/lang/String;)V";
    private static final String INIT_MESSAGE_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikInvalidDataException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V";
    private static final String INIT_CAUSE = "Lcom/jalbevik/mobile/sdk/exception/JalbeVikInvalidDataException;-><init>(Ljava/lang/Throwable;)V";

    /**
     * The enabled check runs before the superclass constructor, so the message is chosen once per
     * construction; for the no-argument constructor the enabled result is null, matching
     * Exception().
     */
    private static String checked(String signature, String message) {
        return isEnabled(signature) ? message : DISABLED_MESSAGE;
    }

    private static boolean isEnabled(String signature) {
        Logger.d("JalbeVik|SafeDK: Execution> " + signature);
        // The key is the SDK package, a pipe, and the signature; the result of this call alone
        // decides between the caller's data and the disabled message.
        return DexBridge.startMeasureIfSDKEnabled("com.jalbevik.mobile.sdk|" + signature);
    }

    // Logs the call and returns the instance that measures it
    private static StartTimeStats measured(String signature) {
        Logger.d("JalbeVik|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    public JalbeVikInvalidDataException() {
        this(measured(INIT_DEFAULT));
    }

    private JalbeVikInvalidDataException(StartTimeStats stats) {
        super(checked(INIT_DEFAULT, null));
        stats.stopMeasure(INIT_DEFAULT);
    }

    public JalbeVikInvalidDataException(String message) {
        this(message, measured(INIT_MESSAGE));
    }

    private JalbeVikInvalidDataException(String message, StartTimeStats stats) {
        super(checked(INIT_MESSAGE, message));
        stats.stopMeasure(INIT_MESSAGE);
    }

    public JalbeVikInvalidDataException(String message, Throwable e) {
        this(message, e, measured(INIT_MESSAGE_CAUSE));
    }

    private JalbeVikInvalidDataException(String message, Throwable e, StartTimeStats stats) {
        // The flag is passed down instead of being folded into the message, because the same
        // decision also controls whether initCause runs.
        this(message, e, stats, isEnabled(INIT_MESSAGE_CAUSE));
    }

    // When disabled, only the disabled message is kept and no cause is set
    private JalbeVikInvalidDataException(String message, Throwable e, StartTimeStats stats, boolean enabled) {
        super(enabled ? message : DISABLED_MESSAGE);
        if (enabled) {
            initCause(e);
        }
        stats.stopMeasure(INIT_MESSAGE_CAUSE);
    }

    public JalbeVikInvalidDataException(Throwable throwable) {
        this(throwable, measured(INIT_CAUSE));
    }

    private JalbeVikInvalidDataException(Throwable throwable, StartTimeStats stats) {
        this(throwable, stats, isEnabled(INIT_CAUSE));
    }

    // Mirrors Exception(Throwable): the message is the cause's description
    private JalbeVikInvalidDataException(Throwable throwable, StartTimeStats stats, boolean enabled) {
        // A null throwable gives a null message rather than the text "null"; a disabled SDK
        // ignores the throwable entirely.
        super(enabled ? (throwable == null ? null : throwable.toString()) : DISABLED_MESSAGE);
        if (enabled) {
            initCause(throwable);
        }
        stats.stopMeasure(INIT_CAUSE);
    }
}
