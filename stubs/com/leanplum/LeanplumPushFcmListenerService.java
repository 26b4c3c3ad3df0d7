// Stand-in for Leanplum's FCM token listener (the Leanplum SDK is not served here): a refreshed token is
// registered with Leanplum.
package com.leanplum;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class LeanplumPushFcmListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        LeanplumNotificationHelper.startPushRegistrationService(this, "FCM");
    }
}
