// Stand-in for Leanplum's Firebase messaging service (the Leanplum SDK is not served here): a message with text
// under "lp_message" is shown as a notification, and one naming an action under "lp_action" triggers it.
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LeanplumPushFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LeanplumNotificationHelper.showNotification(this, message.getData());
        Leanplum.handlePush(this, message.getData());
    }
}
