/*
 * Reacts to an instance-ID token refresh by starting RegistrationIntentService through a logging
 * wrapper that returns an empty ComponentName in place of calling startService when the intent is
 * null. Construction logs, then brackets the private constructor body with a start-time
 * measurement that the public constructor stops.
 */
package com.google.firebase.messaging.cpp;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {
    private FcmInstanceIDListenerService(StartTimeStats startTimeStats) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/google/firebase/messaging/cpp/FcmInstanceIDListenerService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.messaging|Lcom/google/firebase/messaging/cpp/FcmInstanceIDListenerService;-><init>()V");
    }

    /**
     * The argument expression runs before the superclass constructor, so its log line comes first;
     * the private constructor then starts the measurement and this body stops it once delegation
     * returns.
     */
    public FcmInstanceIDListenerService() {
        this(logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/google/firebase/messaging/cpp/FcmInstanceIDListenerService;-><init>()V");
    }

    // Logs the construction before delegating and hands over the stats collector used for measuring it.
    private static StartTimeStats logConstruction() {
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/google/firebase/messaging/cpp/FcmInstanceIDListenerService;-><init>()V");
        return StartTimeStats.getInstance();
    }

    @Override
    public void onTokenRefresh() {
        // An explicit intent aimed at RegistrationIntentService with no extras, so nothing about
        // the refreshed token travels with it.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        safedk_FcmInstanceIDListenerService_startService_9e495b8406649a2f47a5a20bb81c3a7b(this, intent);
    }

    /**
     * Returns whatever startService returns for a non-null intent; for null it skips startService
     * and returns DexBridge.generateEmptyObject's value cast to ComponentName.
     */
    public static ComponentName safedk_FcmInstanceIDListenerService_startService_9e495b8406649a2f47a5a20bb81c3a7b(FcmInstanceIDListenerService fcmInstanceIDListenerService, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/firebase/messaging/cpp/FcmInstanceIDListenerService;->startService(Landroid/content/Intent;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return fcmInstanceIDListenerService.startService(intent);
    }
}
