/*
 * Lets com.onevcat.uniwebview cancel all notifications only when
 * NotificationsBridge.isNotificationsEnabled returns true; otherwise the call does nothing and
 * reports no error.
 */
package com.safedk.android.internal.partials;

import android.app.NotificationManager;

import com.safedk.android.utils.Logger;

public class UniWebViewNotificationsBridge {

    public static void notificationManagerCancelAll(NotificationManager targetInstance){
        Logger.d("UniWebViewNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/UniWebViewNotificationsBridge;->notificationManagerCancelAll(Landroid/app/NotificationManager;)V");
        if(NotificationsBridge.isNotificationsEnabled("com.onevcat.uniwebview")){
            targetInstance.cancelAll();
        }
    }

}
