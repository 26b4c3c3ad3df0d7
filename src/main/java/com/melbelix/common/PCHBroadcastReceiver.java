/*
 * Receives Firebase push messages and lets the Leanplum superclass handle each one only while that
 * SDK is enabled. It then queues every message in PCHPushUtils so it can be read later. The static
 * helper checks the SDK, times the superclass call with StartTimeStats and reaches that call
 * through the private super$ bridge. The private constructor starts a construction measurement,
 * and the public one stops it.
 */
package com.melbelix.common;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PCHBroadcastReceiver extends LeanplumPushFirebaseMessagingService {
    // The parameter only tells this constructor apart from the public one.
    private PCHBroadcastReceiver(StartTimeStats stats) {
        super();
        Logger.d("Leanplum|SafeDK: Execution> Lcom/melbelix/common/PCHBroadcastReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.leanplum|Lcom/melbelix/common/PCHBroadcastReceiver;-><init>()V");
    }

    public PCHBroadcastReceiver() {
        this(StartTimeStats.getInstance());
        Logger.d("Leanplum|SafeDK: Execution> Lcom/melbelix/common/PCHBroadcastReceiver;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/melbelix/common/PCHBroadcastReceiver;-><init>()V");
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        safedk_LeanplumPushFirebaseMessagingService_onMessageReceived_7be3ed2926cad0049bc686f6593990c1(this,
                message);
        // Runs after the Leanplum step whether or not that step was skipped, so the queue receives
        // the message even while the SDK is disabled.
        PCHPushUtils.AddNotification(message);
    }

    // Runs the superclass call only while the Leanplum SDK is enabled, measuring its time.
    public static void safedk_LeanplumPushFirebaseMessagingService_onMessageReceived_7be3ed2926cad0049bc686f6593990c1(LeanplumPushFirebaseMessagingService service,
            RemoteMessage message) {
        Logger.d("Leanplum|SafeDK: Call> Lcom/leanplum/LeanplumPushFirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
        if (!DexBridge.isSDKEnabled("com.leanplum")) {
            return;
        }
        // The cast in the superclass call requires service to be a PCHBroadcastReceiver.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.leanplum",
                "Lcom/leanplum/LeanplumPushFirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
        ((PCHBroadcastReceiver) service).super$onMessageReceived(message);
        instance.stopMeasure("Lcom/leanplum/LeanplumPushFirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
    }

    /**
     * Lets the static helper reach the superclass method, which static code cannot call through
     * super.
     */
    private void super$onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }
}
