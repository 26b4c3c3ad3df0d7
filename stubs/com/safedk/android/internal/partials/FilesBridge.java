// Stand-in for the SafeDK runtime's files bridge (an SDK monitor that is not served here):
// an SDK's file calls are enabled while the SDK is.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.DexBridge;

public class FilesBridge {

    public static boolean isFilesEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }
}
