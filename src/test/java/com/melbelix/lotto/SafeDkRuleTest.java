/*
 * Sets safedk.disabled to four SDK package prefixes after building state with everything enabled,
 * then checks that each disabled SDK's wrapped call leaves that state unchanged or returns an
 * empty result. The checked calls are an activity start, clearNotifications, the payload read,
 * ObservableScrollView measuring and scrolling, a TPIDService job, and JalbeVikMobileException's
 * messages. The @After method clears the property so no later test inherits it.
 */
package com.melbelix.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View.MeasureSpec;

import com.jalbevik.mobile.sdk.AppInfo;
import com.jalbevik.mobile.sdk.TPIDService;
import com.jalbevik.mobile.sdk.exception.JalbeVikMobileException;
import com.melbelix.common.PCHBroadcastReceiver;
import com.melbelix.common.PCHPushUtils;
import com.twitter.sdk.android.tweetcomposer.internal.util.ObservableScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SafeDK rule for the parts whose own tests don't visit it (those of Tapjoy, HyprMX, MoPub and
 * Leanplum do): a disabled SDK's wrapped calls are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeDkRuleTest {

    @After
    public void enableAll() {
        System.clearProperty("safedk.disabled");
    }

    @Test
    public void disabledSdksSkipTheirWrappedCalls() throws Exception {
        // A notification is posted and the scroll listener wired before the property is set, so
        // later checks can show the disabled calls left them alone.
        PCHLottoMainActivity activity = Robolectric.buildActivity(PCHLottoMainActivity.class).setup().get();
        Robolectric.buildService(PCHBroadcastReceiver.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("lp_message", "Draw tonight")).create().startCommand(0, 1);
        ObservableScrollView scroll = new ObservableScrollView(activity);
        List<Integer> scrolls = new ArrayList<>();
        scroll.setScrollViewListener(scrolls::add);

        System.setProperty("safedk.disabled", "com.onevcat.uniwebview,com.google.firebase.messaging,com.twitter,com.jalbevik.mobile.sdk");

        // With these SDKs disabled, a newly built PCHLottoMainActivity is already finishing after
        // onCreate.
        assertTrue(Robolectric.buildActivity(PCHLottoMainActivity.class).create().get().isFinishing());

        PCHLottoMainActivity.clearNotifications();
        // clearNotifications is skipped, so the notification posted before disabling is still
        // there.
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());

        // The payload queued by the earlier push is not returned while disabled; the read gives
        // null.
        assertNull(PCHPushUtils.GetLeanplumPushPayload("lp_message"));

        // An exact 300 px spec is given, yet the measured size stays 0 and the listener sees no
        // scroll, so both calls were skipped.
        int size = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        scroll.measure(size, size);
        scroll.scrollTo(0, 50);
        assertEquals(0, scroll.getMeasuredWidth());
        assertEquals(0, scroll.getMeasuredHeight());
        assertEquals(List.of(), scrolls);

        List<Integer> answers = new ArrayList<>();
        Intent job = new Intent(activity, TPIDService.class).putExtra("app_info", new AppInfo("jalbevik01", "lotto", "tok"))
                .putExtra("service_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        answers.add(resultCode);
                    }
                });
        // onHandleIntent is called by reflection because it is not accessible from this package;
        // calling it directly keeps the job on the test thread.
        Method onHandleIntent = TPIDService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(Robolectric.buildService(TPIDService.class, job).create().get(), job);
        // No result is sent to the receiver at all, not even an error code.
        assertEquals(List.of(), answers);

        JalbeVikMobileException error = new JalbeVikMobileException(404, "Not found");
        // The message is checked after the property is cleared, so getMessage's SafeDK text must
        // have been fixed when the exception was built while disabled.
        System.clearProperty("safedk.disabled");
        assertEquals("SafeDK: SDK com.jalbevik.mobile.sdk has been disabled", error.getMessage());
        assertNull(error.getErrorMessage());
    }
}
