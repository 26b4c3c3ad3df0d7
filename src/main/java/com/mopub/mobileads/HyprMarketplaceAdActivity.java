/*
 * Full-screen host for a HyprMX offer. onCreate reads the "ad_type" extra, picks the rewarded or
 * interstitial singleton as its HyprMXAdListener, and shows that listener's presentation on a
 * fresh start. Results arriving in onActivityResult are handed to
 * HyprMXHelper.processActivityResult with this activity as listener. Completed and cancelled
 * offers are forwarded to the chosen listener and close the activity, and onDestroy sends it
 * onAdHide. Lifecycle overrides log, check DexBridge.isSDKEnabled for "com.mopub" and time the
 * safedk_ bodies; the static safedk_ helpers do the same around HyprMX and Intent calls.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.Offer;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HyprMarketplaceAdActivity extends Activity implements HyprMXHelper.HyprMXListener {
    /**
     * Intent extra key read in onCreate; only the values "rewarded" and "interstitial" keep the
     * activity open.
     */
    public static final String EXTRA_NAME_AD_TYPE = "ad_type";
    private static final String TAG = "HyprMarketplaceAdActivity";
    /**
     * Set at most once, in onCreate, to one of two singletons; it stays null when the activity
     * finishes early on an unknown type or a disabled SDK, which the null checks in the callbacks
     * handle.
     */
    private HyprMXAdListener mHyprMXAdListener;

    private HyprMarketplaceAdActivity(StartTimeStats startTimeStats) {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/HyprMarketplaceAdActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.mopub|Lcom/mopub/mobileads/HyprMarketplaceAdActivity;-><init>()V");
    }

    public HyprMarketplaceAdActivity() {
        this(logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/mopub/mobileads/HyprMarketplaceAdActivity;-><init>()V");
    }

    // Logs the construction before delegating and hands over the stats collector used for measuring it.
    private static StartTimeStats logConstruction() {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/HyprMarketplaceAdActivity;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Example: an intent whose ad_type is "video" reaches the else branch, which finishes the
     * activity and returns before anything is shown; a missing extra gives null, which equals
     * neither string and takes the same branch.
     */
    protected void safedk_HyprMarketplaceAdActivity_onCreate_617af87d537661e9e329185e6a8d96a2(Bundle bundle) {
        super.onCreate(bundle);
        String adType = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(getIntent(), EXTRA_NAME_AD_TYPE);
        if ("rewarded".equals(adType)) {
            this.mHyprMXAdListener = HyprMXRewardedVideo.INSTANCE;
        } else if ("interstitial".equals(adType)) {
            this.mHyprMXAdListener = HyprMXInterstitial.INSTANCE;
        } else {
            finish();
            return;
        }
        // The presentation is shown only when bundle is null, that is on a fresh start, so
        // recreating the activity from saved state does not show the offer a second time.
        if (this.mHyprMXAdListener != null && bundle == null) {
            safedk_HyprMXPresentation_show_2345e444fd0f6d986ff6dd9f1cbe194f(this.mHyprMXAdListener.getPresentation(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any RuntimeException from HyprMX processing is logged and the activity closes instead of
        // letting the exception propagate.
        try {
            safedk_HyprMXHelper_processActivityResult_883e9cbf759adf8a71eb2b06e4f1dc85(this, requestCode, resultCode, intent, this);
        } catch (RuntimeException e) {
            Log.e(TAG, "Exception processing result.  Returning control to app", e);
            finish();
        }
    }

    @Override
    public void onOfferCompleted(Offer offer) {
        if (this.mHyprMXAdListener != null) {
            this.mHyprMXAdListener.onHyprMXRewardedOfferCompleted(offer);
        }
        // finish runs whether or not a listener was set, so the activity closes after every
        // completed offer.
        finish();
    }

    @Override
    public void onOfferCancelled(Offer offer) {
        if (this.mHyprMXAdListener != null) {
            this.mHyprMXAdListener.onHyprMXRewardedOfferCancelled(offer);
        }
        finish();
    }

    /**
     * Opting out and having no content neither notify the listener nor close the activity.
     */
    @Override
    public void onUserOptedOut() {
    }

    @Override
    public void onNoContentAvailable() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The result of isSDKEnabled is ignored; every touch is reported to DetectTouchUtils and
        // then dispatched normally.
        DexBridge.isSDKEnabled("com.mopub");
        DetectTouchUtils.activityOnTouch(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onCreate(Landroid/os/Bundle;)V");
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onCreate(Landroid/os/Bundle;)V");
            safedk_HyprMarketplaceAdActivity_onCreate_617af87d537661e9e329185e6a8d96a2(bundle);
            StartTimeStats.getInstance().stopMeasure("Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onCreate(Landroid/os/Bundle;)V");
            return;
        }
        // When the SDK is disabled, the superclass onCreate still runs, as Android requires,
        // before the activity finishes immediately.
        super.onCreate(bundle);
        finish();
    }

    /**
     * The hide notification goes out before the superclass teardown; no notification is sent when
     * the activity closed without choosing a listener.
     */
    protected void safedk_HyprMarketplaceAdActivity_onDestroy_34faf8e4d2fbda92be14f9b09c6c6f62() {
        if (this.mHyprMXAdListener != null) {
            this.mHyprMXAdListener.onAdHide();
        }
        super.onDestroy();
    }

    @Override
    protected void onDestroy() {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onDestroy()V");
        // With the SDK disabled, only the superclass teardown runs and the listener is not sent
        // onAdHide.
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats.getInstance().startMeasure("com.mopub", "Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onDestroy()V");
            safedk_HyprMarketplaceAdActivity_onDestroy_34faf8e4d2fbda92be14f9b09c6c6f62();
            StartTimeStats.getInstance().stopMeasure("Lcom/mopub/mobileads/HyprMarketplaceAdActivity;->onDestroy()V");
            return;
        }
        super.onDestroy();
    }

    /**
     * Implemented by the singletons that onCreate chooses between; it supplies the presentation to
     * show and receives the hide, cancel and complete events.
     */
    public interface HyprMXAdListener {
        HyprMXPresentation getPresentation();

        void onAdHide();

        void onHyprMXRewardedOfferCancelled(Offer offer);

        void onHyprMXRewardedOfferCompleted(Offer offer);
    }

    /**
     * Calls processActivityResult only when "com.hyprmx" is enabled; otherwise the result is not
     * processed and no offer callback comes from this path.
     */
    public static void safedk_HyprMXHelper_processActivityResult_883e9cbf759adf8a71eb2b06e4f1dc85(Activity activity, int requestCode, int resultCode, Intent intent, HyprMXHelper.HyprMXListener hyprMXListener) {
        Logger.d("HyprMX|SafeDK: Call> Lcom/hyprmx/android/sdk/HyprMXHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/hyprmx/android/sdk/HyprMXHelper$HyprMXListener;)V");
        if (DexBridge.isSDKEnabled("com.hyprmx")) {
            StartTimeStats.getInstance().startMeasure("com.hyprmx", "Lcom/hyprmx/android/sdk/HyprMXHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/hyprmx/android/sdk/HyprMXHelper$HyprMXListener;)V");
            HyprMXHelper.processActivityResult(activity, requestCode, resultCode, intent, hyprMXListener);
            StartTimeStats.getInstance().stopMeasure("Lcom/hyprmx/android/sdk/HyprMXHelper;->processActivityResult(Landroid/app/Activity;IILandroid/content/Intent;Lcom/hyprmx/android/sdk/HyprMXHelper$HyprMXListener;)V");
        }
    }

    /**
     * Skipped entirely when "com.hyprmx" is disabled, which leaves the activity open with nothing
     * shown.
     */
    public static void safedk_HyprMXPresentation_show_2345e444fd0f6d986ff6dd9f1cbe194f(HyprMXPresentation hyprMXPresentation, Activity activity) {
        Logger.d("HyprMX|SafeDK: Call> Lcom/hyprmx/android/sdk/HyprMXPresentation;->show(Landroid/app/Activity;)V");
        if (DexBridge.isSDKEnabled("com.hyprmx")) {
            StartTimeStats.getInstance().startMeasure("com.hyprmx", "Lcom/hyprmx/android/sdk/HyprMXPresentation;->show(Landroid/app/Activity;)V");
            hyprMXPresentation.show(activity);
            StartTimeStats.getInstance().stopMeasure("Lcom/hyprmx/android/sdk/HyprMXPresentation;->show(Landroid/app/Activity;)V");
        }
    }

    /**
     * A null intent yields DexBridge.generateEmptyObject's value for String instead of a lookup;
     * otherwise the result is the extra's value, or null when it is absent, as
     * Intent.getStringExtra returns it.
     */
    public static String safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }
}
