// Stand-in for AdWords automated usage reporting (Google's servers are not reachable here): the setting is kept
// on the device per conversion id and logged under the tag "AdWords".
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        setReporting(context, conversionId, true);
    }

    public static void disableAutomatedUsageReporting(Context context, String conversionId) {
        setReporting(context, conversionId, false);
    }

    private static void setReporting(Context context, String conversionId, boolean enabled) {
        context.getSharedPreferences("google_conversion_tracking", Context.MODE_PRIVATE).edit()
                .putBoolean("usage:" + conversionId, enabled).commit();
        Log.i(AdWordsConversionReporter.TAG, "Automated usage reporting " + (enabled ? "enabled" : "disabled")
                + " for " + conversionId);
    }
}
