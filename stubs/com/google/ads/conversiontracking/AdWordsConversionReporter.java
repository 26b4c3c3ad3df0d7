// Stand-in for AdWords conversion tracking (Google's servers are not reachable here): conversions and referrers
// are kept on the device and logged under the tag "AdWords"; a non-repeating conversion is counted once.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AdWordsConversionReporter {

    static final String TAG = "AdWords";

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean isRepeatable) {
        SharedPreferences store = context.getSharedPreferences("google_conversion_tracking", Context.MODE_PRIVATE);
        String key = "conversion:" + conversionId + "/" + label;
        if (!isRepeatable && store.getBoolean(key, false)) {
            Log.i(TAG, "Conversion " + conversionId + "/" + label + " already reported, not counted again");
            return;
        }
        store.edit().putBoolean(key, true).commit();
        Log.i(TAG, "Conversion " + conversionId + "/" + label + " value " + value + " reported"
                + (isRepeatable ? " (repeating)" : ""));
    }

    public static void registerReferrer(Context context, Uri clickUri) {
        context.getSharedPreferences("google_conversion_tracking", Context.MODE_PRIVATE).edit()
                .putString("referrer", String.valueOf(clickUri)).commit();
        Log.i(TAG, "Referrer " + clickUri + " registered");
    }
}
