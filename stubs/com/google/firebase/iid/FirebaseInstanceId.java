// Stand-in for Firebase's instance id, the source of the device's messaging token (Google's servers are not reachable here):
// the token is generated once and kept.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance(Context context) {
        return new FirebaseInstanceId(context);
    }

    public synchronized String getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            store.edit().putString("token", token).commit();
        }
        return token;
    }
}
