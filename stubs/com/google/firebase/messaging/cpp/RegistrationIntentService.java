// Stand-in for the Firebase C++ SDK's Java registration service (the native messaging library is not here):
// gets the device's current token and hands it on, logged under the tag "FirebaseMessaging".
package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = FirebaseInstanceId.getInstance(this).getToken();
        Log.i("FirebaseMessaging", "Token received: " + token);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
