// Stand-in for Leanplum's notification helper (the Leanplum SDK is not served here): registers the device's push
// token with Leanplum and shows push messages as notifications that open the app with the message's data.
package com.leanplum;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

public class LeanplumNotificationHelper {

    /** The push data key holding the text to show. */
    public static final String MESSAGE_KEY = "lp_message";

    private static final String CHANNEL_ID = "leanplum";
    private static int nextId = 1;

    /** Only FCM tokens exist on this device; the registration is done at once. */
    public static void startPushRegistrationService(Context context, String provider) {
        Leanplum.registerPushToken(provider, FirebaseInstanceId.getInstance(context).getToken());
    }

    static void showNotification(Context context, Map<String, String> data) {
        String text = data.get(MESSAGE_KEY);
        if (text == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                open.putExtra(entry.getKey(), entry.getValue());
            }
            builder.setContentIntent(PendingIntent.getActivity(context, nextId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(nextId++, builder.build());
    }
}
