// Stand-in for Google Play services' checked exception for missing services (the Google Play services app is not on these machines).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
