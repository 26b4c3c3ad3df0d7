/*
 * Adapts a Tapjoy placement to MoPub's custom interstitial contract. loadInterstitial fetches a
 * placement keyed by the server-supplied "placementId" and stores it with the MoPub listener. It
 * requests content only when Tapjoy reports a connection. Tapjoy then answers through the
 * TJPlacementListener methods, which relay to the stored MoPub listener as loaded, shown,
 * dismissed or failed. showInterstitial reads the same stored placement, so it relies on
 * loadInterstitial having run first. Every SDK call goes through a static wrapper that logs it,
 * checks whether that SDK is enabled and times the call.
 */
package lanrero.com.mptapjoycustom;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Map;

/**
 * Registers itself as the placement's listener, so one instance both drives the Tapjoy request and
 * receives its callbacks for the stored MoPub listener.
 */
public class TapjoyInterstitialCustomEvent extends CustomEventInterstitial implements TJPlacementListener {
    /**
     * Set in loadInterstitial and read by showInterstitial. It is null when the Tapjoy SDK is
     * disabled, because the getPlacement wrapper then returns null instead of calling Tapjoy.
     */
    private TJPlacement m_placement;
    /**
     * Receives every outcome this adapter reports, whether that outcome starts from MoPub's load
     * and show calls or from Tapjoy's placement callbacks.
     */
    private CustomEventInterstitialListener m_customEventInterstitialListener;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Get a placement instance to use for this request.
        m_placement = safedk_Tapjoy_getPlacement_c154d196e3b8bf33dcdfba85a628a215(serverExtras.get("placementId"), this);

        // Save the listener to use when we receive the callback response from our request.

        m_customEventInterstitialListener = customEventInterstitialListener;

        // When the Tapjoy SDK is disabled, the isConnected wrapper returns false, so this test
        // also keeps a null placement from being requested.
        if (safedk_Tapjoy_isConnected_bb354d60426ae980cf364b46e418f975()) {
            safedk_TJPlacement_requestContent_6dd97a52a52bfe80be03d92bd0c800d7(m_placement);
        } else {
            // Without a connection the load fails at once with INTERNAL_ERROR, and no Tapjoy
            // callback follows for this request.
            safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialFailed_944f9b3022ac3d2262b3e4adf4703b77(m_customEventInterstitialListener,
                    safedk_getSField_MoPubErrorCode_INTERNAL_ERROR_fceb0d53d6bfff3dd44e7a84b6190bdf());
        }
    }

    @Override
    protected void showInterstitial() {
        // When the Tapjoy SDK is disabled, the wrapper answers false without touching the
        // placement, and control goes to the failure branch.
        if (safedk_TJPlacement_isContentReady_3241cdcadb2e677dbdbdc926545162ca(m_placement)) {
            safedk_TJPlacement_showContent_a49f07e9d6a483b40d6171ab0f9e7353(m_placement);
        } else {
            // Content that is not ready at show time is reported as NETWORK_NO_FILL, the same code
            // used when the request itself fails.
            safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialFailed_944f9b3022ac3d2262b3e4adf4703b77(m_customEventInterstitialListener,
                    safedk_getSField_MoPubErrorCode_NETWORK_NO_FILL_8ac488b4286bfb3c309a6ab0274049c0());
        }
    }

    /**
     * The stored placement and listener are left in place when MoPub invalidates this event.
     */
    @Override
    protected void onInvalidate() {
        // Nothing to do for this
    }

    /**
     * MoPub is told the ad is loaded only from onContentReady, so a successful request alone does
     * not mark the interstitial loaded.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // Nothing to do for this
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        // Every TJError maps to NETWORK_NO_FILL, and the error details are not passed on to MoPub.
        safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialFailed_944f9b3022ac3d2262b3e4adf4703b77(m_customEventInterstitialListener,
                safedk_getSField_MoPubErrorCode_NETWORK_NO_FILL_8ac488b4286bfb3c309a6ab0274049c0());
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // This is the only path that reports a successful load, and it completes the request
        // started in loadInterstitial.
        safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialLoaded_abe7e8e9e366112ba5576950abc77d9b(m_customEventInterstitialListener);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        // Forwards Tapjoy's display notice after showContent, letting MoPub track the impression.
        safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialShown_376ec80b73326eb5a389922422fcae4c(m_customEventInterstitialListener);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // Relays the dismissal so MoPub can finish the interstitial's lifecycle.
        safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialDismissed_cc261a915f27e5fba784e79d17626342(m_customEventInterstitialListener);
    }

    /**
     * Purchase actions from the placement are ignored by this interstitial adapter.
     */
    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    /**
     * Reward requests are ignored, so no reward reaches MoPub through this class.
     */
    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }

    // SafeDK wrappers: each call is logged, skipped when the SDK is disabled, and timed.

    public static void safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialDismissed_cc261a915f27e5fba784e79d17626342(CustomEventInterstitialListener listener) {
        // The log line is written before the enabled check, so calls that get skipped are logged
        // too.
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialDismissed()V");
        // With MoPub disabled, the listener is not notified, and the caller gets no sign that the
        // callback was dropped.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        // The measure opens under the "com.mopub" category, and stopMeasure closes it with the
        // same method descriptor.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialDismissed()V");
        listener.onInterstitialDismissed();
        stats.stopMeasure("Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialDismissed()V");
    }

    /**
     * Both the load and show failure paths use this one wrapper, each with its own error code.
     */
    public static void safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialFailed_944f9b3022ac3d2262b3e4adf4703b77(CustomEventInterstitialListener listener,
            MoPubErrorCode errorCode) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        // A disabled MoPub SDK suppresses failure reports the same way as the other listener
        // callbacks.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        listener.onInterstitialFailed(errorCode);
        stats.stopMeasure("Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
    }

    /**
     * Reached only from onContentReady, so a disabled MoPub SDK means no load is ever reported.
     */
    public static void safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialLoaded_abe7e8e9e366112ba5576950abc77d9b(CustomEventInterstitialListener listener) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialLoaded()V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialLoaded()V");
        listener.onInterstitialLoaded();
        stats.stopMeasure("Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialLoaded()V");
    }

    /**
     * Follows the same log, enabled check and timing pattern as the dismissed wrapper.
     */
    public static void safedk_CustomEventInterstitial$CustomEventInterstitialListener_onInterstitialShown_376ec80b73326eb5a389922422fcae4c(CustomEventInterstitialListener listener) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialShown()V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialShown()V");
        listener.onInterstitialShown();
        stats.stopMeasure("Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialShown()V");
    }

    /**
     * Returns false when the Tapjoy SDK is disabled, and callers read that as content that is not
     * ready.
     */
    public static boolean safedk_TJPlacement_isContentReady_3241cdcadb2e677dbdbdc926545162ca(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            // Returning before the placement is used lets a null placement pass through here while
            // Tapjoy is disabled.
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        boolean contentReady = placement.isContentReady();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->isContentReady()Z");
        return contentReady;
    }

    /**
     * Does nothing when Tapjoy is disabled. loadInterstitial avoids that case anyway, because the
     * isConnected check is false first.
     */
    public static void safedk_TJPlacement_requestContent_6dd97a52a52bfe80be03d92bd0c800d7(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->requestContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->requestContent()V");
        placement.requestContent();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->requestContent()V");
    }

    /**
     * With Tapjoy disabled, showContent is skipped, so onContentShow never fires and MoPub gets no
     * shown or failed callback.
     */
    public static void safedk_TJPlacement_showContent_a49f07e9d6a483b40d6171ab0f9e7353(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->showContent()V");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->showContent()V");
        placement.showContent();
        stats.stopMeasure("Lcom/tapjoy/TJPlacement;->showContent()V");
    }

    /**
     * The listener passed in is this adapter, so the placement returned here sends its events back
     * to the adapter's callback methods.
     */
    public static TJPlacement safedk_Tapjoy_getPlacement_c154d196e3b8bf33dcdfba85a628a215(String placementName,
            TJPlacementListener listener) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->getPlacement(Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)Lcom/tapjoy/TJPlacement;");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            // This null becomes m_placement, and the null-tolerant wrappers above keep the rest of
            // the flow from dereferencing it.
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy",
                "Lcom/tapjoy/Tapjoy;->getPlacement(Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)Lcom/tapjoy/TJPlacement;");
        TJPlacement placement = Tapjoy.getPlacement(placementName, listener);
        stats.stopMeasure("Lcom/tapjoy/Tapjoy;->getPlacement(Ljava/lang/String;Lcom/tapjoy/TJPlacementListener;)Lcom/tapjoy/TJPlacement;");
        return placement;
    }

    /**
     * A disabled SDK and a disconnected SDK both return false, so callers cannot tell the two
     * cases apart.
     */
    public static boolean safedk_Tapjoy_isConnected_bb354d60426ae980cf364b46e418f975() {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->isConnected()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.tapjoy", "Lcom/tapjoy/Tapjoy;->isConnected()Z");
        boolean connected = Tapjoy.isConnected();
        stats.stopMeasure("Lcom/tapjoy/Tapjoy;->isConnected()Z");
        return connected;
    }

    /**
     * Supplies the code sent when loadInterstitial finds Tapjoy not connected.
     */
    public static MoPubErrorCode safedk_getSField_MoPubErrorCode_INTERNAL_ERROR_fceb0d53d6bfff3dd44e7a84b6190bdf() {
        Logger.d("MoPub|SafeDK: SField> Lcom/mopub/mobileads/MoPubErrorCode;->INTERNAL_ERROR:Lcom/mopub/mobileads/MoPubErrorCode;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            // With MoPub disabled, the return value comes from DexBridge.generateEmptyObject
            // instead of the enum constant. The listener wrapper then skips the call, so that
            // value is not delivered.
            return (MoPubErrorCode) DexBridge.generateEmptyObject("Lcom/mopub/mobileads/MoPubErrorCode;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubErrorCode;->INTERNAL_ERROR:Lcom/mopub/mobileads/MoPubErrorCode;");
        MoPubErrorCode code = MoPubErrorCode.INTERNAL_ERROR;
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubErrorCode;->INTERNAL_ERROR:Lcom/mopub/mobileads/MoPubErrorCode;");
        return code;
    }

    /**
     * Supplies the code for both a failed Tapjoy request and content that is not ready at show
     * time.
     */
    public static MoPubErrorCode safedk_getSField_MoPubErrorCode_NETWORK_NO_FILL_8ac488b4286bfb3c309a6ab0274049c0() {
        Logger.d("MoPub|SafeDK: SField> Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_NO_FILL:Lcom/mopub/mobileads/MoPubErrorCode;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (MoPubErrorCode) DexBridge.generateEmptyObject("Lcom/mopub/mobileads/MoPubErrorCode;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_NO_FILL:Lcom/mopub/mobileads/MoPubErrorCode;");
        // Even a plain enum constant read goes through the timing pair, so static field reads are
        // measured just like method calls.
        MoPubErrorCode code = MoPubErrorCode.NETWORK_NO_FILL;
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_NO_FILL:Lcom/mopub/mobileads/MoPubErrorCode;");
        return code;
    }
}
