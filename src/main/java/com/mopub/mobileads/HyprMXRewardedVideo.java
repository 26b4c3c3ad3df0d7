/*
 * Adapts a HyprMX offer to MoPub's rewarded video custom event, reporting each state change
 * through MoPubRewardedVideoManager keyed by this class and the distributor id. The first
 * checkAndInitializeSdk call flips a class-wide flag; loadWithSdkInitialized then prepares a
 * presentation and reports load success or no-fill. showVideo publishes this object through
 * INSTANCE and starts HyprMarketplaceAdActivity, and the listener callbacks report a granted or
 * failed reward and the close. onAdHide and onInvalidate drop the presentation, so
 * hasVideoAvailable turns false.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.Offer;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import java.util.Map;

/**
 * MoPub's custom event for a HyprMX offer shown as a rewarded video. The offer is prepared for the
 * "distributorId" server extra and shown by HyprMarketplaceAdActivity, which reads INSTANCE; its
 * outcome is reported through MoPubRewardedVideoManager.
 */
public class HyprMXRewardedVideo extends CustomEventRewardedVideo implements HyprMarketplaceAdActivity.HyprMXAdListener {
    private static final String TAG = "HyprMXRewardedVideo";
    /** The rewarded video being shown. */
    static HyprMXRewardedVideo INSTANCE;
    /**
     * Shared by all instances and guarded by the class lock in checkAndInitializeSdk.
     */
    private static boolean sInitialized;

    private Activity mActivity;
    /**
     * Starts as "" rather than null so manager calls made before any load still carry a non-null
     * id.
     */
    private String mDistributorId = "";
    private HyprMXPresentation mPresentation;

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    /** Returns true only for the call that initialized the SDK. */
    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras,
            Map<String, String> serverExtras) {
        // The class lock makes the test-and-set atomic, so only one of several concurrent first
        // calls returns true; the flag is never reset.
        synchronized (HyprMXRewardedVideo.class) {
            if (sInitialized) {
                return false;
            }
            sInitialized = true;
            return true;
        }
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras,
            Map<String, String> serverExtras) {
        mActivity = activity;
        String distributorId = serverExtras.get(HyprMXInterstitial.DISTRIBUTOR_ID_KEY);
        // A missing extra is stored as "" for reporting, while the helper still receives the raw
        // value, which may be null.
        mDistributorId = distributorId == null ? "" : distributorId;
        mPresentation = HyprMXHelper.prepareHyprMXPresentation(distributorId);
        if (mPresentation.isOfferReady()) {
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(HyprMXRewardedVideo.class, mDistributorId);
        } else {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(HyprMXRewardedVideo.class, mDistributorId,
                    MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected String getAdNetworkId() {
        return mDistributorId;
    }

    @Override
    protected void onInvalidate() {
        mPresentation = null;
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    @Override
    protected boolean hasVideoAvailable() {
        // False after onAdHide or onInvalidate cleared the presentation, or when the offer is no
        // longer ready.
        return mPresentation != null && mPresentation.isOfferReady();
    }

    @Override
    protected void showVideo() {
        if (!hasVideoAvailable()) {
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(HyprMXRewardedVideo.class, mDistributorId,
                    MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        // Set before the activity starts so it can find this video; the launch uses the Activity
        // saved by the last load.
        INSTANCE = this;
        mActivity.startActivity(new Intent(mActivity, HyprMarketplaceAdActivity.class)
                .putExtra(HyprMarketplaceAdActivity.EXTRA_NAME_AD_TYPE, "rewarded"));
        MoPubRewardedVideoManager.onRewardedVideoStarted(HyprMXRewardedVideo.class, mDistributorId);
    }

    @Override
    public HyprMXPresentation getPresentation() {
        return mPresentation;
    }

    @Override
    public void onHyprMXRewardedOfferCompleted(Offer offer) {
        Log.d(TAG, "offer completed: " + offer.getId());
        // A completed offer grants MoPub's default reward amount with no label.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(HyprMXRewardedVideo.class, mDistributorId,
                MoPubReward.success(MoPubReward.NO_REWARD_LABEL, MoPubReward.DEFAULT_REWARD_AMOUNT));
    }

    @Override
    public void onHyprMXRewardedOfferCancelled(Offer offer) {
        Log.d(TAG, "offer cancelled: " + offer.getId());
        // A cancelled offer is still reported as completed, but with MoPubReward.failure() as its
        // reward.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(HyprMXRewardedVideo.class, mDistributorId,
                MoPubReward.failure());
    }

    @Override
    public void onAdHide() {
        mPresentation = null;
        MoPubRewardedVideoManager.onRewardedVideoClosed(HyprMXRewardedVideo.class, mDistributorId);
    }
}
