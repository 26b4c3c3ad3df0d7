/*
 * Tests the static AppNexus bridge that a Unity activity calls. A placement is registered by name,
 * and requesting that name starts ANInterstitialAdActivity with the placement id, the game object
 * name and the keywords as intent extras. The screen reports results as INFO log lines under the
 * tag "Unity", in the form "gameObject.Event(name)", which unity() joins for the assertions. The
 * bridge state is static, so dispose runs after each test.
 */
package prireno.com.lanrero.prireno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.appnexus.opensdk.BannerAdView;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AppNexusSDKTest {
    private final Activity unity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void dispose() {
        // Clears the registered placements so they do not carry over into the next test.
        AppNexusSDK.anBridgeDispose();
    }

    private Intent request(String name, String id) {
        // "AN" becomes the game object name that prefixes every reported message.
        AppNexusSDK.anBridgeAddPlacement(unity, name, id, "AN");
        AppNexusSDK.anBridgeRequestAd(name);
        // This is null when the request started no activity.
        return shadowOf(unity).getNextStartedActivity();
    }

    private ActivityController<ANInterstitialAdActivity> show(Intent intent) {
        ActivityController<ANInterstitialAdActivity> c = Robolectric.buildActivity(ANInterstitialAdActivity.class, intent).setup();
        // Lets work queued on the main looper, such as the banner's ad answer, run before the test
        // looks at the screen.
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static String unity() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only INFO messages count, so other log levels under the same tag are left out.
            if (item.type == Log.INFO) s.append(item.msg).append(';');
        }
        return s.toString();
    }

    @Test
    public void interstitialShowsIsClickedAndCloses() {
        ActivityController<ANInterstitialAdActivity> c = show(request("home", "123"));
        BannerAdView banner = c.get().findViewById(R.id.banner);
        WebView ad = (WebView) banner.getChildAt(0);
        View close = c.get().findViewById(R.id.imageButton2);
        close.performClick();
        // Before the creative has drawn, tapping close does not finish the screen.
        assertFalse(c.get().isFinishing());
        // Drawing the creative counts as a new picture; after 2 seconds of looper time the close
        // button is fully opaque.
        ad.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1f, close.getAlpha(), 0f);
        long t = SystemClock.uptimeMillis();
        // A touch-up on the creative is reported as a click, giving AdWasClicked.
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        close.performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals("AN.AdWasClicked(home);AN.DidCloseAd(home);", unity());
    }

    @Test
    public void keywordsPlacementsAndDispose() {
        // Registering "p" a second time changes nothing: the intent still carries id "1" and game
        // object "AN".
        AppNexusSDK.anBridgeAddPlacement(unity, "p", "1", "AN");
        AppNexusSDK.anBridgeAddPlacement(unity, "p", "2", "Other");
        // For a repeated keyword, the first value ("30") is the one sent.
        AppNexusSDK.anBridgeAddCustomKeyword("p", "age", "30");
        AppNexusSDK.anBridgeAddCustomKeyword("p", "age", "40");
        AppNexusSDK.anBridgeRequestAd("p");
        Intent first = shadowOf(unity).getNextStartedActivity();
        assertEquals("30", first.getStringExtra("age"));
        assertEquals("1", first.getStringExtra("placementId"));
        assertEquals("AN", first.getStringExtra("gameObjectName"));
        AppNexusSDK.anBridgeRequestAd("p");
        // Keywords are sent with only one request, so the second request for "p" no longer has the
        // extra.
        assertFalse(shadowOf(unity).getNextStartedActivity().hasExtra("age"));
        // Neither this unknown name nor the request for "p" after dispose starts an activity; the
        // null below covers both.
        AppNexusSDK.anBridgeRequestAd("never");
        AppNexusSDK.anBridgeDispose();
        AppNexusSDK.anBridgeRequestAd("p");
        assertNull(shadowOf(unity).getNextStartedActivity());
    }

    private static WebResourceRequest load(boolean mainFrame) {
        // Every method of this request answers mainFrame, so isForMainFrame() tells whether the
        // failed load was the page itself.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void failuresSendRequestFailed() {
        // An empty placement id closes the screen at once and reports RequestFailed.
        ActivityController<ANInterstitialAdActivity> c = show(request("none", ""));
        assertTrue(c.get().isFinishing());
        c.destroy();
        c = show(request("link", "9"));
        WebView ad = (WebView) ((BannerAdView) c.get().findViewById(R.id.banner)).getChildAt(0);
        // A link with an unknown scheme is taken over by the client (true) and closes the ad as a
        // failure.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "nowhere:app"));
        assertTrue(c.get().isFinishing());
        c.destroy();
        // A failed image leaves the ad up; a failed page closes it, and a later picture changes nothing.
        c = show(request("page", "8"));
        ad = (WebView) ((BannerAdView) c.get().findViewById(R.id.banner)).getChildAt(0);
        shadowOf(ad).getWebViewClient().onReceivedError(ad, load(false), null);
        assertFalse(c.get().isFinishing());
        shadowOf(ad).getWebViewClient().onReceivedError(ad, load(true), null);
        assertTrue(c.get().isFinishing());
        ad.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        c.destroy();
        // Each of the three failures reports RequestFailed exactly once.
        assertEquals("AN.RequestFailed(none);AN.RequestFailed(link);AN.RequestFailed(page);", unity());
    }
}
