/*
 * Tests drive the HyprMX interstitial and rewarded adapters from a Robolectric host activity. Each
 * test then plays the HyprMarketplaceAdActivity that the adapter asks to start and checks the
 * listener callbacks, which are recorded as text. record builds a listener proxy that writes every
 * call into the shared calls buffer. offer starts the marketplace screen from the host's last
 * started-for-result intent and sends a result code back to it. The expected strings therefore
 * check the exact order of calls across the adapter, the screen and the rewarded manager.
 */
package com.mopub.mobileads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HyprMXTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh host, and shadowOf(host)
     * sees only the intents that test's adapters started.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * These server extras carry distributor id "d1", which the rewarded test maps to ad unit
     * "unit".
     */
    private final Map<String, String> extras = Collections.singletonMap("distributorId", "d1");
    private final StringBuilder calls = new StringBuilder();

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // Each call is written as its method name, then each argument after a space, then ';'. For
        // example, a load callback with ad unit "unit" becomes "onRewardedVideoLoadSuccess unit;".
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.append(m.getName());
            // A no-argument call passes a null array, so an empty one stands in for it.
            for (Object o : a == null ? new Object[0] : a) {
                // A reward is written only as isSuccessful(), so a completion reads
                // "onRewardedVideoCompleted [unit] true".
                calls.append(' ').append(o instanceof MoPubReward ? ((MoPubReward) o).isSuccessful() : o);
            }
            // append returns the builder itself, so this appends ';' and returns false; void
            // methods ignore the value.
            return calls.append(';') == null;
        });
    }

    /** Starts the screen MoPub's adapter asked for, and ends the offer with the given result. */
    private ActivityController<HyprMarketplaceAdActivity> offer(int result) {
        // setup() runs create, start and resume, and during these the screen starts its own
        // activity for result, which the next line reads.
        ActivityController<HyprMarketplaceAdActivity> c = Robolectric.buildActivity(HyprMarketplaceAdActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        // The result goes back to the request the screen itself made, with no data intent.
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, result, null);
        assertTrue(c.get().isFinishing());
        return c.destroy();
    }

    @Test
    public void interstitialOfferCompleted() {
        HyprMXInterstitial ad = new HyprMXInterstitial();
        ad.loadInterstitial(host, record(CustomEventInterstitialListener.class), Collections.emptyMap(), extras);
        ad.showInterstitial();
        // A completed offer yields a click and then a dismiss, as the assertion below shows.
        offer(Activity.RESULT_OK);
        assertEquals("onInterstitialLoaded;onInterstitialShown;onInterstitialClicked;onInterstitialDismissed;", calls.toString());
    }

    @Test
    public void rewardedOfferCompletedThenCancelled() {
        // The manager must be initialised before its listener and the id mapping are set.
        MoPubRewardedVideoManager.init(host);
        MoPubRewardedVideoManager.setVideoListener(record(MoPubRewardedVideoListener.class));
        HyprMXRewardedVideo ad = new HyprMXRewardedVideo();
        // Maps the adapter class and distributor "d1" to ad unit "unit", which is the id the
        // listener then receives.
        MoPubRewardedVideoManager.getRewardedAdData().associateCustomEventWithMoPubId(HyprMXRewardedVideo.class, "d1", "unit");
        // One adapter instance is loaded and shown twice: first completed, then cancelled.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            ad.loadCustomEvent(host, Collections.emptyMap(), extras);
            ad.show();
            offer(result);
        }
        // Runs callbacks still queued on the main looper before the assertion.
        ShadowLooper.idleMainLooper();
        String once = "onRewardedVideoLoadSuccess unit;onRewardedVideoStarted unit;onRewardedVideoCompleted [unit] %s;"
                + "onRewardedVideoClosed unit;";
        // The reward succeeds (true) for RESULT_OK and fails (false) for RESULT_CANCELED; the
        // other callbacks are the same in both rounds.
        assertEquals(String.format(once, true) + String.format(once, false), calls.toString());
    }

    @Test
    public void unknownTypeOrDisabledSdks() {
        // An intent whose ad_type is "banner" makes the screen finish during setup.
        ActivityController<HyprMarketplaceAdActivity> c = Robolectric.buildActivity(HyprMarketplaceAdActivity.class,
                new Intent().putExtra("ad_type", "banner")).setup();
        assertTrue(c.get().isFinishing());
        HyprMXInterstitial ad = new HyprMXInterstitial();
        ad.loadInterstitial(host, record(CustomEventInterstitialListener.class), Collections.emptyMap(), extras);
        ad.showInterstitial();
        // This interstitial intent is reused for both screens below.
        Intent interstitial = shadowOf(host).getNextStartedActivityForResult().intent;
        try {
            // With the property naming com.hyprmx, the screen starts no offer activity.
            System.setProperty("safedk.disabled", "com.hyprmx");
            c = Robolectric.buildActivity(HyprMarketplaceAdActivity.class, interstitial).setup();
            assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
            System.setProperty("safedk.disabled", "com.mopub");
            c.destroy();
            // With the property naming com.mopub, a new screen built from the same intent finishes
            // at once.
            assertTrue(Robolectric.buildActivity(HyprMarketplaceAdActivity.class, interstitial).setup().get().isFinishing());
        } finally {
            // System properties are global to the JVM, so clearing them in finally keeps them out
            // of later tests.
            System.clearProperty("safedk.disabled");
        }
        // None of these runs reaches a click or a dismiss.
        assertEquals("onInterstitialLoaded;onInterstitialShown;", calls.toString());
    }
}
