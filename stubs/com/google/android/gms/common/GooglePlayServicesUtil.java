// Stand-in for Google Play services' availability check (the Google Play services app is not on these machines).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * The stand-ins in com.google.android.gms are the services on this device, so they are
     * available to every app context.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
