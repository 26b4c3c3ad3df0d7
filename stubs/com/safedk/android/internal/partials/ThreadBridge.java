// Stand-in for the SafeDK runtime's thread bridge (an SDK monitor that is not served here): logs thread reports.
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class ThreadBridge {

    public static void sendThreadReport(String sdkPackage) {
        Logger.d("ThreadBridge: " + sdkPackage + " starts a thread");
    }
}
