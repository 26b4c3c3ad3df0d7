// Stand-in for the SafeDK runtime's creative tracking (an SDK monitor that is not served here):
// logs what a web view loads and hands its response on unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceResponse;

import com.safedk.android.utils.Logger;

public class CreativeInfoManager {

    public static void onResourceLoaded(String sdkPackage, String url) {
        Logger.d("CreativeInfoManager: " + sdkPackage + " loaded " + url);
    }

    public static WebResourceResponse onWebViewResponse(String sdkPackage, String url, WebResourceResponse response) {
        Logger.d("CreativeInfoManager: " + sdkPackage + " response for " + url);
        return response;
    }
}
