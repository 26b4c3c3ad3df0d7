/*
 * Tests the Tapjoy interstitial custom event. Each load connects Tapjoy with an SDK key and passes
 * the placement as the "placementId" server extra. A proxy listener records each callback's name,
 * followed directly by its error code's enum name when it has one. Showing starts
 * TJContentActivity from the application, and closing that activity ends with a dismiss.
 */
package lanrero.com.mptapjoycustom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.tapjoy.TJContentActivity;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TapjoyInterstitialCustomEventTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder calls = new StringBuilder();
    private final CustomEventInterstitialListener listener = (CustomEventInterstitialListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {CustomEventInterstitialListener.class}, (p, m, a) -> {
                // A null array means a no-argument callback. Otherwise the first argument is read
                // as an enum, so a failure is written as, for example,
                // "onInterstitialFailedNETWORK_NO_FILL;".
                calls.append(m.getName()).append(a == null ? "" : ((Enum<?>) a[0]).name()).append(';');
                return null;
            });

    private TapjoyInterstitialCustomEvent load(String sdkKey, String placement) {
        // Tapjoy is connected before every load, so a test can pass an empty key to get the
        // failure case.
        Tapjoy.connect(app, sdkKey);
        TapjoyInterstitialCustomEvent event = new TapjoyInterstitialCustomEvent();
        event.loadInterstitial(app, listener, Collections.emptyMap(), Collections.singletonMap("placementId", placement));
        return event;
    }

    @Test
    public void loadsShowsAndDismisses() {
        TapjoyInterstitialCustomEvent event = load("key", "LottoDraw");
        // The load result arrives only once the main looper has been idled.
        ShadowLooper.idleMainLooper();
        event.showInterstitial();
        // showInterstitial started the content activity from the application context, so the test
        // builds it from that intent.
        ActivityController<TJContentActivity> content = Robolectric.buildActivity(TJContentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Finishing and then destroying the content screen is what produces
        // onInterstitialDismissed.
        content.get().finish();
        content.destroy();
        assertEquals("onInterstitialLoaded;onInterstitialShown;onInterstitialDismissed;", calls.toString());
    }

    @Test
    public void failures() {
        // An empty SDK key fails with INTERNAL_ERROR, and an empty placement fails with
        // NETWORK_NO_FILL.
        load("", "LottoDraw");
        load("key", "");
        // Showing before the load has finished fails with NETWORK_NO_FILL, yet this third load
        // still reports onInterstitialLoaded after idling.
        load("key", "LottoDraw").showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals("onInterstitialFailedINTERNAL_ERROR;onInterstitialFailedNETWORK_NO_FILL;onInterstitialFailedNETWORK_NO_FILL;"
                + "onInterstitialLoaded;", calls.toString());
    }

    @Test
    public void disabledSdks() {
        try {
            // Across the two disabled runs, each with a load and a show and no idling, only two
            // failures are recorded and no load succeeds.
            System.setProperty("safedk.disabled", "com.tapjoy");
            load("key", "LottoDraw").showInterstitial();
            System.setProperty("safedk.disabled", "com.mopub");
            load("", "LottoDraw").showInterstitial();
        } finally {
            // Cleared in finally so the JVM-wide property does not leak into other tests.
            System.clearProperty("safedk.disabled");
        }
        assertEquals("onInterstitialFailedINTERNAL_ERROR;onInterstitialFailedNETWORK_NO_FILL;", calls.toString());
    }
}
