// Stand-in for the Firebase C++ SDK's Java message forwarding service (the native messaging library is not here):
// a forwarded FCM RECEIVE intent is handed on as a message, logged under the tag "FirebaseMessaging".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.TreeMap;

public class MessageForwardingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            Log.i("FirebaseMessaging", "Message received: data " + new TreeMap<String, String>(message.getData())
                    + ", link " + intent.getDataString());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
