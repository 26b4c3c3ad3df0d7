package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.hyprmx.android.sdk.HyprMXOfferActivity;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.factories.CustomEventInterstitialFactory;
import com.tapjoy.TJContentActivity;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start's MoPub part (no test): MoPub's ad server, which names the custom event class and its
 * server extras, is not here, so this plays it for the Tapjoy and HyprMX adapters. It sits in MoPub's
 * package, as MoPub's own loaders do, and prints what MoPub's listeners receive.
 */
public class StartMoPubPart {
    static final String TAPJOY_KEY = "lotto-tapjoy-key";
    static final String PLACEMENT_ID = "LottoDraw";
    static final String DISTRIBUTOR_ID = "lotto-hyprmx";
    static final String REWARDED_AD_UNIT = "lotto-rewarded-unit";

    private static String last = "";

    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type, String adapter) {
        return (T) Proxy.newProxyInstance(StartMoPubPart.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            StringBuilder line = new StringBuilder(m.getName()).append('(');
            for (Object o : a == null ? new Object[0] : a) {
                if (o instanceof MoPubErrorCode) {
                    o = ((MoPubErrorCode) o).name();
                } else if (o instanceof MoPubReward) {
                    MoPubReward reward = (MoPubReward) o;
                    o = "reward " + (reward.isSuccessful() ? reward.getAmount() + " \"" + reward.getLabel() + "\"" : "none");
                }
                line.append(line.charAt(line.length() - 1) == '(' ? "" : ", ").append(o);
            }
            last = m.getName();
            System.out.println("MoPub received: " + line.append(") [").append(adapter).append(']'));
            return null;
        });
    }

    public static void run(Activity activity) throws Exception {
        // Tapjoy: MoPub creates the adapter by class name, loads it, and shows it once it has loaded.
        Tapjoy.connect(activity, TAPJOY_KEY);
        CustomEventInterstitial tapjoy = CustomEventInterstitialFactory.create("lanrero.com.mptapjoycustom.TapjoyInterstitialCustomEvent");
        tapjoy.loadInterstitial(activity, listener(CustomEventInterstitialListener.class, "Tapjoy"),
                Collections.emptyMap(), Collections.singletonMap("placementId", PLACEMENT_ID));
        ShadowLooper.idleMainLooper();
        if (last.equals("onInterstitialLoaded")) {
            tapjoy.showInterstitial();
            ActivityController<TJContentActivity> content = Robolectric.buildActivity(TJContentActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            content.get().onBackPressed();
            content.pause().stop().destroy();
        }

        // HyprMX interstitial: the user completes the offer in its screen.
        CustomEventInterstitial hyprmx = CustomEventInterstitialFactory.create(HyprMXInterstitial.class.getName());
        hyprmx.loadInterstitial(activity, listener(CustomEventInterstitialListener.class, "HyprMX interstitial"),
                Collections.emptyMap(), Collections.singletonMap("distributorId", DISTRIBUTOR_ID));
        if (last.equals("onInterstitialLoaded")) {
            hyprmx.showInterstitial();
            completeOffer(activity);
        }

        // HyprMX rewarded video: MoPub's manager maps the adapter's distributor id to the ad unit.
        MoPubRewardedVideoManager.init(activity);
        MoPubRewardedVideoManager.setVideoListener(listener(MoPubRewardedVideoListener.class, "HyprMX rewarded video"));
        HyprMXRewardedVideo rewarded = new HyprMXRewardedVideo();
        MoPubRewardedVideoManager.getRewardedAdData().associateCustomEventWithMoPubId(HyprMXRewardedVideo.class,
                DISTRIBUTOR_ID, REWARDED_AD_UNIT);
        rewarded.loadCustomEvent(activity, Collections.emptyMap(), Collections.singletonMap("distributorId", DISTRIBUTOR_ID));
        ShadowLooper.idleMainLooper();
        if (last.equals("onRewardedVideoLoadSuccess")) {
            rewarded.show();
            completeOffer(activity);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the screen the adapter asked for; the user taps the offer's button, whose result goes back. */
    private static void completeOffer(Activity activity) {
        ActivityController<HyprMarketplaceAdActivity> market = Robolectric.buildActivity(HyprMarketplaceAdActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        ShadowActivity.IntentForResult offerIntent = shadowOf(market.get()).getNextStartedActivityForResult();
        ActivityController<HyprMXOfferActivity> offer = Robolectric.buildActivity(HyprMXOfferActivity.class,
                offerIntent.intent).setup();
        ((ViewGroup) offer.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(market.get()).receiveResult(offerIntent.intent, shadowOf(offer.get()).getResultCode(),
                shadowOf(offer.get()).getResultIntent());
        offer.pause().stop().destroy();
        market.pause().stop().destroy();
    }
}
