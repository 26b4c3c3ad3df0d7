// Stand-in for Google Play services' checked exception for services that need repair (the Google Play services app is not on these machines).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
