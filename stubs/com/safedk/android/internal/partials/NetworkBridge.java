// Stand-in for the SafeDK runtime's network bridge (an SDK monitor that is not served here): an SDK's
// network is enabled while the SDK is; requests and finished pages are logged.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class NetworkBridge {

    public static boolean isNetworkEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        Logger.d("NetworkBridge: load " + url);
    }

    public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage) {
        Logger.d("NetworkBridge: " + sdkPackage + " finished " + url);
    }
}
