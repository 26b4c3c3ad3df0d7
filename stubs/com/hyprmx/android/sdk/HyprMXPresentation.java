// Stand-in for the HyprMX SDK's presentation of one offer (the HyprMX SDK is not served here).
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.api.data.Offer;

public class HyprMXPresentation {
    private final Offer offer;

    HyprMXPresentation(Offer offer) {
        this.offer = offer;
    }

    Offer getOffer() {
        return offer;
    }

    public boolean isOfferReady() {
        return offer != null;
    }

    /** Starts the offer screen for a result, which goes to HyprMXHelper.processActivityResult. */
    public void show(Activity activity) {
        HyprMXHelper.sShowing = this;
        Intent intent = new Intent(activity, HyprMXOfferActivity.class)
                .putExtra(HyprMXOfferActivity.EXTRA_TITLE, offer == null ? null : offer.getTitle());
        activity.startActivityForResult(intent, HyprMXHelper.OFFER_REQUEST_CODE);
    }
}
