/*
 * Runs one job per Intent on the IntentService worker thread and reports the outcome through the
 * ResultReceiver passed in the extras. Each call builds a JalbeVikSDK from the "app_info" extra. A
 * "setPref" or "setInterest" job waits, then refreshes stored data. Any other job initializes a
 * TPID for one client id. Stored TPID, session token, preference flag, opt-outs and dashboard
 * counts are then read and sent with result code 0. A failed initialization sends code 1 with
 * "ErrorMessage" and skips the read. SafeDK wrappers time the constructor and handler, and skip
 * the handler when the SDK is disabled.
 */
package com.jalbevik.mobile.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.jalbevik.mobile.sdk.exception.JalbeVikMobileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TPIDService extends IntentService {

    /**
     * Set only by the static block when the SDK is enabled, otherwise it stays null; it is also
     * the name handed to the IntentService constructor.
     */
    private static String TAG;
    /**
     * Reassigned from the extras on every intent; may be null when the "service_receiver" extra is
     * absent, which is why each send is guarded.
     */
    private ResultReceiver mReceiver;
    private JalbeVikSDK jalbeVikSDK;
    private AppInfo appInfo;

    // SafeDK instrumentation: TAG is only set while the SDK is enabled.
    static {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDService;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/TPIDService;-><clinit>()V");
            safedk_TPIDService_clinit_718409114d53f48b4e08182c1a61261b();
            instance.stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDService;-><clinit>()V");
        }
    }

    static void safedk_TPIDService_clinit_718409114d53f48b4e08182c1a61261b() {
        TAG = TPIDService.class.getName();
    }

    /**
     * Starts the constructor timing measure; the public constructor stops it, so this must run
     * first.
     */
    private TPIDService(StartTimeStats stats) {
        super(TAG);
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.jalbevik.mobile.sdk|Lcom/jalbevik/mobile/sdk/TPIDService;-><init>()V");
    }

    /**
     * Delegating to the private constructor puts the start of the measure before the stop on the
     * next lines.
     */
    public TPIDService() {
        this(StartTimeStats.getInstance());
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDService;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDService;-><init>()V");
    }

    /**
     * For a null Intent this returns the object DexBridge.generateEmptyObject makes for Bundle
     * instead of calling getExtras.
     */
    public static Bundle safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    public static Parcelable safedk_Intent_getParcelableExtra_509b19c7b554390334d8d17628c13731(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getParcelableExtra(Ljava/lang/String;)Landroid/os/Parcelable;");
        if (intent == null) {
            return (Parcelable) DexBridge.generateEmptyObject("Landroid/os/Parcelable;");
        }
        return intent.getParcelableExtra(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDService;->onHandleIntent(Landroid/content/Intent;)V");
        // With the SDK disabled the handler never runs and the receiver gets no result.
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            stopSelf();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk",
                "Lcom/jalbevik/mobile/sdk/TPIDService;->onHandleIntent(Landroid/content/Intent;)V");
        safedk_TPIDService_onHandleIntent_a6fd10e7588ad623381be2b63e12ac84(intent);
        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDService;->onHandleIntent(Landroid/content/Intent;)V");
    }

    protected void safedk_TPIDService_onHandleIntent_a6fd10e7588ad623381be2b63e12ac84(Intent intent) {
        Log.d(TAG, "onHandleIntent() invoked");
        mReceiver = (ResultReceiver) safedk_Intent_getParcelableExtra_509b19c7b554390334d8d17628c13731(intent,
                "service_receiver");
        // Fails if the extras lack "app_info" or "job" of the cast types, since both are read
        // without checks.
        Bundle b = safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(intent);
        // "app_info" is needed on every path: the JalbeVikSDK is built from it, and the default job
        // calls getClientId on it.
        appInfo = (AppInfo) b.get("app_info");
        String job = null;
        TPID tpid = null;
        SessionToken session = null;
        boolean isPrefSet = false;
        List<String> optout = null;
        DashboardInfo dashboardInfo = null;
        String errorMsg = null;

        jalbeVikSDK = new JalbeVikSDK(getApplicationContext(), appInfo);
        job = (String) b.get("job");
        // Job names are compared ignoring case; an unmatched or missing job falls to the
        // initialization branch.
        if ("setPref".equalsIgnoreCase(job)) {
            try {
                // An interrupt only cuts the 10-second wait short; the refresh calls still run.
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                Log.d(TAG, "Error Happen: " + e.getMessage());
                e.printStackTrace();
            }

            jalbeVikSDK.refreshStoredPreferences();
            jalbeVikSDK.refreshStoredDashboard();

        } else if ("setInterest".equalsIgnoreCase(job)) {
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jalbeVikSDK.refreshStoredInterests();
            jalbeVikSDK.refreshStoredDashboard();
        } else {
            // Only client id "jalbevik01" initializes a TPID. Other clients skip straight to reading
            // stored values.
            if (appInfo.getClientId().equalsIgnoreCase("jalbevik01")) {
                try {
                    // initGAID returns the AppInfo that initTpid builds its JalbeVikSDK from,
                    // replacing the one made above.
                    initTpid(JalbeVikSDKUtil.initGAID(getApplicationContext(), appInfo));
                } catch (JalbeVikMobileException e) {
                    Log.e(TAG, "Initialize JalbeVikSDK object failed. " + e.getErrorMessage());
                    // Only this path fills errorMsg; the IOException path below sends code 1 with
                    // a null "ErrorMessage".
                    errorMsg = e.getErrorMessage().getResponseDescription();
                    if (mReceiver != null) {
                        Bundle result = new Bundle();
                        result.putString("ErrorMessage", errorMsg);
                        mReceiver.send(1, result);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Initialize JalbeVikSDK object failed. ");
                    if (mReceiver != null) {
                        Bundle result = new Bundle();
                        result.putString("ErrorMessage", errorMsg);
                        mReceiver.send(1, result);
                    }
                    return;
                }
            }
        }

        // Reached on every path that does not return early, so these reads follow any refresh or
        // initialization above.
        tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(getApplicationContext());
        session = JalbeVikSDKUtil.getSessionTokenFromSharedStorage(getApplicationContext());
        isPrefSet = JalbeVikSDKUtil.getPrefFlag(getApplicationContext());
        optout = jalbeVikSDK.getPreferenceOptouts();
        dashboardInfo = JalbeVikSDKUtil.getDashboardInfoFromSharedStorage(getApplicationContext());
        Bundle results = new Bundle();
        results.putString("tpid", (tpid == null) ? null : tpid.getKey());
        results.putString("session_token", (session == null ? null : session.getToken()));
        results.putBoolean("te-prefs", isPrefSet);
        results.putStringArrayList("optout", (ArrayList<String>) optout);
        results.putInt("your_optouts", dashboardInfo.getOptouts());
        results.putInt("your_interests", dashboardInfo.getInterests());
        results.putInt("all_optouts", dashboardInfo.getOptoutsAll());
        results.putInt("all_interests", dashboardInfo.getInterestsAll());
        // Always null here, since each path that sets errorMsg returns before this point.
        results.putString("ErrorMessage", errorMsg);

        if (mReceiver != null) {
            // Code 0 marks success; failures above use code 1.
            mReceiver.send(0, results);
        }

    }

    /**
     * Replaces jalbeVikSDK with one built from the AppInfo returned by initGAID. The first run does
     * a full initialize; later runs only refresh the GAID and the dashboard.
     */
    private void initTpid(AppInfo appInfo) throws JalbeVikMobileException, IOException {

        // The parameter shadows the appInfo field, so the field keeps the AppInfo taken from the
        // extras.
        jalbeVikSDK = new JalbeVikSDK(getApplicationContext(),
                appInfo);
        if (!JalbeVikSDKUtil.hasInited()) {
            jalbeVikSDK.initialize();
        } else {
            jalbeVikSDK.initGAID();
            jalbeVikSDK.initDashboard();
        }
    }
}
