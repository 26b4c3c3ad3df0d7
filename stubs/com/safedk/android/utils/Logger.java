// Stand-in for the SafeDK runtime's logger (an SDK monitor that is not served here): writes to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
