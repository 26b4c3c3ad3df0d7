// Stand-in for Google Play services' connection result codes (the Google Play services app is not on these machines).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
