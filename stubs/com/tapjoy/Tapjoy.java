// Stand-in for the Tapjoy SDK's entry point (the Tapjoy SDK is not served here): the app connects
// with its SDK key (any non-empty key connects; there is no Tapjoy server) and gets placements.
package com.tapjoy;

import android.content.Context;

public class Tapjoy {
    private static Context sContext;

    public static boolean connect(Context context, String sdkKey) {
        sContext = sdkKey == null || sdkKey.isEmpty() ? null : context.getApplicationContext();
        return sContext != null;
    }

    public static boolean isConnected() {
        return sContext != null;
    }

    static Context getContext() {
        return sContext;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
