/*
 * Adapts a HyprMX offer to MoPub's interstitial custom event. loadInterstitial prepares a
 * presentation for the distributorId server extra and reports loaded or no-fill at once;
 * showInterstitial publishes this object through the static INSTANCE and starts
 * HyprMarketplaceAdActivity, and the HyprMXAdListener callbacks here pass the outcome to the MoPub
 * listener. Load must come before show, and onAdHide or onInvalidate drop the presentation.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.Offer;

import java.util.Map;

/**
 * MoPub's custom event for a HyprMX offer shown as an interstitial. The offer is prepared for the
 * "distributorId" server extra and shown by HyprMarketplaceAdActivity, which reads INSTANCE.
 */
public class HyprMXInterstitial extends CustomEventInterstitial implements HyprMarketplaceAdActivity.HyprMXAdListener {
    public static final String DISTRIBUTOR_ID_KEY = "distributorId";
    private static final String TAG = "HyprMXInterstitial";
    /** The interstitial being shown. */
    static HyprMXInterstitial INSTANCE;

    private Context mContext;
    private CustomEventInterstitialListener mListener;
    private HyprMXPresentation mPresentation;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mContext = context;
        mListener = customEventInterstitialListener;
        // A missing distributorId reaches the helper as null. Readiness is checked once here, and
        // MoPub hears loaded or NETWORK_NO_FILL synchronously.
        mPresentation = HyprMXHelper.prepareHyprMXPresentation(serverExtras.get(DISTRIBUTOR_ID_KEY));
        if (mPresentation.isOfferReady()) {
            mListener.onInterstitialLoaded();
        } else {
            mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void showInterstitial() {
        // Shown without a successful load, or once the offer is no longer ready, this reports
        // no-fill instead of launching.
        if (mPresentation == null || !mPresentation.isOfferReady()) {
            mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }
        // INSTANCE must be set before the activity starts so the activity finds this interstitial;
        // a later show overwrites it.
        INSTANCE = this;
        Intent intent = new Intent(mContext, HyprMarketplaceAdActivity.class)
                .putExtra(HyprMarketplaceAdActivity.EXTRA_NAME_AD_TYPE, "interstitial");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        mListener.onInterstitialShown();
    }

    @Override
    protected void onInvalidate() {
        mPresentation = null;
        // Clears INSTANCE only when it still points here, so invalidating an older event does not
        // detach a newer one being shown.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    @Override
    public HyprMXPresentation getPresentation() {
        return mPresentation;
    }

    /** Taking the offer to its end is the interstitial's click. */
    @Override
    public void onHyprMXRewardedOfferCompleted(Offer offer) {
        Log.d(TAG, "offer completed: " + offer.getId());
        mListener.onInterstitialClicked();
    }

    /** A cancelled offer only closes; the dismissal follows from onAdHide. */
    @Override
    public void onHyprMXRewardedOfferCancelled(Offer offer) {
        Log.d(TAG, "offer cancelled: " + offer.getId());
    }

    @Override
    public void onAdHide() {
        mPresentation = null;
        mListener.onInterstitialDismissed();
    }
}
