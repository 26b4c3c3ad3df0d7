// Stand-in for the SafeDK runtime's network bridge (an SDK monitor that is not served here): logs finished pages.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class NetworkBridge {

    public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage) {
        Logger.d("NetworkBridge: " + sdkPackage + " finished " + url);
    }
}
