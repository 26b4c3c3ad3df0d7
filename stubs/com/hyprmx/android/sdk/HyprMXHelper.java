// Stand-in for the HyprMX SDK's helper (the HyprMX SDK is not served here). There is no HyprMX
// server: each presentation prepared for a non-empty distributor id gets that distributor's next
// offer; an empty or absent id gets none. The offer screen's result is handed to a listener.
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.api.data.Offer;

import java.util.HashMap;
import java.util.Map;

public class HyprMXHelper {
    static final int OFFER_REQUEST_CODE = 0x4d58;
    static HyprMXPresentation sShowing;
    private static final Map<String, Integer> sOffersMade = new HashMap<String, Integer>();

    public interface HyprMXListener {
        void onOfferCompleted(Offer offer);

        void onOfferCancelled(Offer offer);

        void onUserOptedOut();

        void onNoContentAvailable();
    }

    public static synchronized HyprMXPresentation prepareHyprMXPresentation(String distributorId) {
        if (distributorId == null || distributorId.isEmpty()) {
            return new HyprMXPresentation(null);
        }
        Integer made = sOffersMade.get(distributorId);
        int number = made == null ? 1 : made + 1;
        sOffersMade.put(distributorId, number);
        return new HyprMXPresentation(new Offer(distributorId + "-" + number, "Offer " + number + " of " + distributorId));
    }

    /**
     * For the offer screen's request: RESULT_OK completes the shown offer, any other result cancels
     * it; a presentation with no offer reports no content. Other requests are not HyprMX's.
     */
    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
            HyprMXListener listener) {
        if (requestCode != OFFER_REQUEST_CODE) {
            return;
        }
        HyprMXPresentation presentation = sShowing;
        sShowing = null;
        Offer offer = presentation == null ? null : presentation.getOffer();
        if (offer == null) {
            listener.onNoContentAvailable();
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onOfferCompleted(offer);
        } else {
            listener.onOfferCancelled(offer);
        }
    }
}
