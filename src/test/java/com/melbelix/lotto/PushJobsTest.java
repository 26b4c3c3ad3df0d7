/*
 * Tests PCHLottoMainActivity's push handling. A new intent reaching the running activity is passed
 * to Firebase's MessageForwardingService as a c2dm RECEIVE with its extras and data link.
 * clearNotifications, a static call, removes the notification posted for an lp_message push.
 */
package com.melbelix.lotto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.MessageForwardingService;
import com.melbelix.common.PCHBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void reopenForwardsTheIntentToFirebaseAsAnFcmReceive() {
        ActivityController<PCHLottoMainActivity> app = Robolectric.buildActivity(PCHLottoMainActivity.class).setup();
        // newIntent delivers the link and extra to the running activity through onNewIntent, which
        // starts the forwarding service.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lottoblast://ticket/7")).putExtra("lp_message", "You won"));

        Intent forwarded = shadowOf(app.get()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        Robolectric.buildService(MessageForwardingService.class, forwarded).create().startCommand(0, 1);
        // The forwarded intent carries both the data extra and the deep link, and the service logs
        // them in that order.
        assertEquals("Message received: data {lp_message=You won}, link lottoblast://ticket/7",
                ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }

    @Test
    public void clearNotificationsCancelsWhatTheAppPosted() {
        PCHLottoMainActivity activity = Robolectric.buildActivity(PCHLottoMainActivity.class).setup().get();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("lp_message", "Draw tonight");
        Robolectric.buildService(PCHBroadcastReceiver.class, push).create().startCommand(0, 1);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // An lp_message push posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        PCHLottoMainActivity.clearNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }
}
