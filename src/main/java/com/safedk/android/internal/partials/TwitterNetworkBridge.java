/*
 * Gates com.twitter WebView URL loads on NetworkBridge.isNetworkEnabled, logging the request
 * before loadUrl, and forwards page-finished events to NetworkBridge without any check.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class TwitterNetworkBridge {

    public static void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // When network access is off the call returns silently, so the WebView keeps its current
        // content and the caller gets no error.
        if (NetworkBridge.isNetworkEnabled("com.twitter")) {
            NetworkBridge.logWebviewLoadURLRequest(targetInstance,url);
            targetInstance.loadUrl(url);
        }
    }

    public static void webViewOnPageFinished(WebView webView, String url){
        Logger.d("TwitterNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TwitterNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView,url,"com.twitter");
     }

}
