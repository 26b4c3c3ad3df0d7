/*
 * Checks the app's common push and conversion code under Robolectric, with results read from
 * PCHPushUtils and from ShadowLog entries under the Leanplum, FirebaseMessaging and AdWords tags.
 * Push messages are run through PCHBroadcastReceiver and their payloads queued in PCHPushUtils,
 * which is reached only through static calls, so tests empty the queue first. Token refreshes and
 * the registration job end with the device token logged as registered with Leanplum. Both
 * GoogleConversionTrackingSDKBridge classes report conversions and return false for a null
 * Activity. A last test sets safedk.disabled to the Leanplum package and shows only the payload
 * queue still working.
 */
package com.melbelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.cpp.FcmInstanceIDListenerService;
import com.google.firebase.messaging.cpp.RegistrationIntentService;
import com.leanplum.LeanplumFcmRegistrationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndConversionTest {

    private static void push(String key, String value) {
        // Builds the message as a MESSAGING_EVENT intent with one extra and runs
        // PCHBroadcastReceiver as a service; startCommand(0, 1) handles it at once on the test
        // thread.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, value);
        Robolectric.buildService(PCHBroadcastReceiver.class, message).create().startCommand(0, 1);
    }

    private static String lastLog(String tag) {
        // Returns the newest entry for the tag; with nothing logged under it, get(-1) throws
        // IndexOutOfBoundsException.
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    private static String token() {
        // The token Firebase reports, so log lines can be compared with the exact value that was
        // registered.
        return FirebaseInstanceId.getInstance(RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void deliveredMessagesAreQueuedUntilReadOrDeleted() {
        PCHPushUtils.DeleteLeanplumPushPayload();
        push("payload", "first");
        push("payload", "second");
        // Payloads come out oldest first, so "first" comes back although "second" arrived later.
        assertEquals("first", PCHPushUtils.GetLeanplumPushPayload("payload"));
        PCHPushUtils.DeleteLeanplumPushPayload();
        // An empty queue gives an empty string rather than null.
        assertEquals("", PCHPushUtils.GetLeanplumPushPayload("payload"));
    }

    @Test
    public void payloadsComeOldestFirstAndAMissingKeyStillConsumesOne() {
        PCHPushUtils.DeleteLeanplumPushPayload();
        push("payload", "first");
        push("payload", "second");
        // The oldest payload has no "other" key, so the result is null, yet that payload is still
        // consumed and "second" becomes the next one.
        assertNull(PCHPushUtils.GetLeanplumPushPayload("other"));
        assertEquals("second", PCHPushUtils.GetLeanplumPushPayload("payload"));
        // Both payloads are now consumed, so the queue is empty and reads "".
        assertEquals("", PCHPushUtils.GetLeanplumPushPayload("payload"));
    }

    @Test
    public void tokenRefreshRegistersTheDeviceTokenWithLeanplum() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(Custom_PushFcmListenerService.class, refresh).create().startCommand(0, 1);
        assertEquals("Registered FCM push token " + token(), lastLog("Leanplum"));
    }

    @Test
    public void registrationJobStartsFcmRegistrationAndReturnsFalse() {
        LeanplumFcmRegistrationJobService job = Robolectric.buildService(LeanplumFcmRegistrationJobService.class).create().get();
        // Returning false from onStartJob tells the job scheduler no work is still running, since
        // registration has already happened inside the call.
        assertFalse(job.onStartJob(null));
        assertEquals("Registered FCM push token " + token(), lastLog("Leanplum"));
    }

    @Test
    public void instanceIdRefreshRunsRegistrationIntentServiceWhichHandsTheTokenOn() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        FcmInstanceIDListenerService listener =
                Robolectric.buildService(FcmInstanceIDListenerService.class, refresh).create().startCommand(0, 1).get();
        // The listener does not register the token itself; it starts RegistrationIntentService,
        // which is then run with that same intent.
        Intent started = shadowOf(listener).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        assertEquals("Token received: " + token(), lastLog("FirebaseMessaging"));
    }

    @Test
    public void bothConversionBridgesReportAndRefuseANullActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two classes share the name: this one in com.melbelix.common and one in its
        // googleconversiontrackingsdkbridge subpackage. Each success is checked through the exact
        // AdWords log line it writes.
        assertTrue(GoogleConversionTrackingSDKBridge.reportConversion(activity, "111", "win", "2.5"));
        assertEquals("Conversion 111/win value 2.5 reported", lastLog("AdWords"));
        assertTrue(com.melbelix.common.googleconversiontrackingsdkbridge.GoogleConversionTrackingSDKBridge
                .reportConversionRepeating(activity, "222", "buy", "1"));
        assertEquals("Conversion 222/buy value 1 reported (repeating)", lastLog("AdWords"));
        assertTrue(GoogleConversionTrackingSDKBridge.enableAutomatedUsageTracker(activity, "111"));
        assertEquals("Automated usage reporting enabled for 111", lastLog("AdWords"));

        // The log count before the null-Activity calls, so the check at the end shows none of
        // those calls logged anything.
        int reports = ShadowLog.getLogsForTag("AdWords").size();
        assertFalse(GoogleConversionTrackingSDKBridge.reportConversion(null, "111", "win", "2.5"));
        assertFalse(GoogleConversionTrackingSDKBridge.disableAutomatedUsageTracker(null, "111"));
        assertFalse(com.melbelix.common.googleconversiontrackingsdkbridge.GoogleConversionTrackingSDKBridge
                .reportConversion(null, "222", "buy", "1"));
        assertFalse(com.melbelix.common.googleconversiontrackingsdkbridge.GoogleConversionTrackingSDKBridge
                .enableAutomatedUsageTracker(null, "222"));
        assertEquals(reports, ShadowLog.getLogsForTag("AdWords").size());
    }

    @Test
    public void withLeanplumDisabledMessagesAreStillQueuedButNothingElseRuns() {
        // safedk.disabled lists package prefixes of SDKs whose wrapped calls are skipped; the
        // finally block clears it so later tests run with everything enabled.
        System.setProperty("safedk.disabled", "com.leanplum");
        try {
            PCHPushUtils.DeleteLeanplumPushPayload();
            push("lp_message", "Hidden");
            Context context = RuntimeEnvironment.getApplication();
            // No notification is posted for lp_message, yet the next line shows its payload was
            // still queued.
            assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
            assertEquals("Hidden", PCHPushUtils.GetLeanplumPushPayload("lp_message"));
            assertFalse(Robolectric.buildService(LeanplumFcmRegistrationJobService.class).create().get().onStartJob(null));
            assertTrue(ShadowLog.getLogsForTag("Leanplum").isEmpty());
        } finally {
            System.clearProperty("safedk.disabled");
        }
    }
}
