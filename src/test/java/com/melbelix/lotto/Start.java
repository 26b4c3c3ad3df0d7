/*
 * main passes the link to the Robolectric run through a system property, runs App once with
 * JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise. App.run walks
 * PCHLottoMainActivity through its lifecycle, then calls each part in turn: the Leanplum bridge
 * with a push and payload read, a conversion report, a TPIDService default job whose answer it
 * waits for on a latch, an AppNexus interstitial it draws and closes, and StartMoPubPart. Results
 * are written to standard output, including INFO lines logged under the Unity tag.
 */
package com.melbelix.lotto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevik.mobile.sdk.AppInfo;
import com.jalbevik.mobile.sdk.TPIDService;
import com.jalbevik.stub.JalbeVikRestService;
import com.melbelix.common.GoogleConversionTrackingSDKBridge;
import com.melbelix.common.PCHBroadcastReceiver;
import com.melbelix.common.PCHPushUtils;
import com.melbelix.leanplumcustommessaging.UnityLeanplumCustomMessaging;
import com.mopub.mobileads.StartMoPubPart;

import prireno.com.lanrero.prireno.ANInterstitialAdActivity;
import prireno.com.lanrero.prireno.AppNexusSDK;
import prireno.com.lanrero.prireno.R;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (no test): runs the app in Robolectric. Android launches PCHLottoMainActivity with the
 * deep link given as the first argument (unless it finished in onCreate), then the Unity scripts' part
 * is played through the bridges, and MoPub's part for the Tapjoy and HyprMX adapters, printing what
 * each returned.
 */
public class Start {

    public static void main(String[] args) {
        // Robolectric loads App in its own class loader, so the link goes by a system property.
        System.setProperty("start.link", args.length > 0 ? args[0] : "lottoblast://start");
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        // The exit status lets a calling script tell a failed run from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {

        @Test
        public void run() throws Exception {
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link")));
            // Only create runs here, so an activity that finishes in onCreate can be detected
            // before the rest of the lifecycle.
            ActivityController<PCHLottoMainActivity> main = Robolectric.buildActivity(PCHLottoMainActivity.class, launch).create();
            if (main.get().isFinishing()) {
                // As Android does, an activity that finished in onCreate is not started.
                System.out.println("PCHLottoMainActivity finished at once in onCreate, so it is not started");
                return;
            }
            // The rest of the lifecycle runs only for an activity that did not finish, ending
            // resumed and visible.
            PCHLottoMainActivity activity = main.start().postCreate(null).resume().visible().get();
            System.out.println("getLaunchURL() = " + PCHLottoMainActivity.getLaunchURL());

            // Leanplum custom message, a push that triggers it, its payload, a conversion.
            String offer = "{\"Name\":\"Offer\",\"Kind\":1,\"Args\":[{\"Name\":\"Title\",\"Type\":6,\"DString\":\"Hello\"}]}";
            System.out.println("DefineLeanplumAction(Offer) = " + UnityLeanplumCustomMessaging.DefineLeanplumAction(activity, offer));
            Robolectric.buildService(PCHBroadcastReceiver.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("lp_action", "Offer").putExtra("Title", "Jackpot tonight").putExtra("payload", "ticket-42"))
                    .create().startCommand(0, 1);
            System.out.println("GetContextString(Offer, Title) = " + UnityLeanplumCustomMessaging.GetContextString("Offer", "Title"));
            System.out.println("GetLeanplumPushPayload(payload) = " + PCHPushUtils.GetLeanplumPushPayload("payload"));
            System.out.println("reportConversion = " + GoogleConversionTrackingSDKBridge.reportConversion(activity, "123456789", "launch", "1.0"));

            // The JalbeVik SDK's default job against the stand-in REST service.
            JalbeVikRestService rest = new JalbeVikRestService("jalbevik-token");
            // Seeds a TPID for anid other-device with adnet1 opted out, so the server holds a TPID
            // before the job runs.
            rest.setPreference(rest.createTpid(Map.of("anid", "other-device")), null, true, Map.of("adnet1", false));
            // setApiBaseUrl is not reachable from this package, so it is found and called by
            // reflection; the target is null because the method is static.
            Method setApiBaseUrl = Class.forName("com.jalbevik.mobile.sdk.JalbeVikSDKUtil").getDeclaredMethod("setApiBaseUrl", String.class);
            setApiBaseUrl.setAccessible(true);
            setApiBaseUrl.invoke(null, rest.getBaseUrl());
            final CountDownLatch answered = new CountDownLatch(1);
            Intent tpidIntent = new Intent(activity, TPIDService.class)
                    .putExtra("app_info", new AppInfo("jalbevik01", "lottoblast", "jalbevik-token"))
                    .putExtra("service_receiver", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle data) {
                            StringBuilder line = new StringBuilder("TPIDService result " + resultCode + ":");
                            // Sorting the keys with a TreeSet gives the printed line a fixed
                            // order.
                            for (String key : new TreeSet<String>(data.keySet())) {
                                line.append(' ').append(key).append('=').append(data.get(key));
                            }
                            System.out.println(line);
                            answered.countDown();
                        }
                    });
            // Unlike the tests, startCommand runs the job on the service's worker thread, so the
            // answer arrives off this thread and the latch is needed.
            Robolectric.buildService(TPIDService.class, tpidIntent).create().startCommand(0, 1);
            // Waits up to 30 s; if no answer comes by then, the run goes on without a TPIDService
            // line, and the REST service is stopped right after.
            answered.await(30, TimeUnit.SECONDS);
            rest.stop();

            // An AppNexus interstitial requested as the Unity scripts do, drawn, then closed.
            AppNexusSDK.anBridgeAddPlacement(activity, "Interstitial", "13245678", "AppNexusManager");
            AppNexusSDK.anBridgeAddCustomKeyword("Interstitial", "age", "30");
            AppNexusSDK.anBridgeRequestAd("Interstitial");
            // The interstitial activity is built from the intent anBridgeRequestAd started from
            // the main activity.
            ActivityController<ANInterstitialAdActivity> ad = Robolectric.buildActivity(ANInterstitialAdActivity.class,
                    Shadows.shadowOf(activity).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            // The creative is the first child of the banner container; drawing it onto a 4 × 4
            // bitmap runs its draw path without a real screen.
            View creative = ((ViewGroup) ad.get().findViewById(R.id.banner)).getChildAt(0);
            creative.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
            // Advances the main looper 2 s so tasks posted with a delay after drawing can run
            // before the close button is clicked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ad.get().findViewById(R.id.imageButton2).performClick();
            ad.destroy();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // Only INFO entries are printed, which skips other levels logged under the Unity
                // tag.
                if (item.type == Log.INFO) {
                    System.out.println("Unity received: " + item.msg);
                }
            }

            // MoPub's part for the Tapjoy and HyprMX adapters.
            StartMoPubPart.run(activity);
        }
    }
}
