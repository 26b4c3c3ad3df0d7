// Stand-in for the SafeDK runtime's notifications bridge (an SDK monitor that is not served here):
// an SDK's notifications are enabled while the SDK is.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.DexBridge;

public class NotificationsBridge {

    public static boolean isNotificationsEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }
}
