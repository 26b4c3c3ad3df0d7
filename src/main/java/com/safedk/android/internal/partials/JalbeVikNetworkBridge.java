/*
 * Forwards WebView page-finished events for the com.jalbevik.mobile.sdk package to
 * NetworkBridge.logWebviewPageFinished after logging the call, with no enable check.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class JalbeVikNetworkBridge {

    public static void webViewOnPageFinished(WebView webView, String url) {
        Logger.d("JalbeVikNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JalbeVikNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView, url, "com.jalbevik.mobile.sdk");
    }
}
