/*
 * Routes com.appnexus network calls through NetworkBridge.isNetworkEnabled, logging each one
 * first. Connectivity queries return null or false when access is off, while URL and connection
 * calls throw IOException with the same denial message. Calls that touch the connection record a
 * start time, perform the real call, then pass the URL and start time to
 * NetworkBridge.monitorRequest. The stream getters also hand the stream to CreativeInfoManager.a
 * and return its result in place of the raw stream. WebView loads are skipped silently when
 * disabled.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class AppNexusNetworkBridge {

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance){

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        // A null result matches what getActiveNetworkInfo returns when no network is active, so
        // callers treat denial as being offline.
        return NetworkBridge.isNetworkEnabled("com.appnexus") ? targetInstance.getActiveNetworkInfo() : null;

    }

    public static NetworkInfo connectivityManagerGetNetworkInfo(ConnectivityManager targetInstance, int networkType){

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;I)Landroid/net/NetworkInfo;");
        // Same null-on-denial rule as the active-network query, with networkType passed through
        // unchanged.
        return NetworkBridge.isNetworkEnabled("com.appnexus") ? targetInstance.getNetworkInfo(networkType) : null;

    }

    public static boolean networkInfoIsConnected(NetworkInfo targetInstance){

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        // Denial reports not connected rather than throwing, since isConnected declares no
        // exception.
        return NetworkBridge.isNetworkEnabled("com.appnexus") ? targetInstance.isConnected() : false;

    }

    public static URLConnection urlOpenConnection(URL targetInstance) throws IOException{

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        // The gate runs before openConnection, so no connection object is created when access is
        // off.
        if (!NetworkBridge.isNetworkEnabled("com.appnexus")) throw new IOException("Network access denied.");
        return targetInstance.openConnection();

    }

    public static void urlConnectionConnect(URLConnection targetInstance) throws IOException{

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if (!NetworkBridge.isNetworkEnabled("com.appnexus")) throw new IOException("Network access denied.");
        // The timestamp is taken after the gate check and before connect, so the monitored span
        // covers only the connect call.
        final long startTime = System.currentTimeMillis();
        targetInstance.connect();
        // Monitoring runs only after connect returns; if connect throws, no request is recorded.
        NetworkBridge.monitorRequest("com.appnexus",startTime,targetInstance.getURL().toString());

    }

    public static InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException{

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (!NetworkBridge.isNetworkEnabled("com.appnexus")) throw new IOException("Network access denied.");

          // Timing starts before the header and body calls below, which on an unconnected
          // connection perform the request themselves, so that work falls inside the measured
          // span.
          final long startTime = System.currentTimeMillis();
        /* Queries the connection's "connected" state before use */
        ((Boolean) g.a(targetInstance,"connected")).booleanValue();
        String url = targetInstance.getURL().toString();
        // Headers are read before the body stream is requested, then passed with it, the URL and
        // the package name to CreativeInfoManager.a.
        Map<String, List<String>> headers = targetInstance.getHeaderFields();

        // The caller receives whatever CreativeInfoManager.a returns, not the connection's own
        // stream; if getInputStream throws, neither that call nor monitoring runs.
        InputStream myISWrapper = CreativeInfoManager.a("com.appnexus",url, targetInstance.getInputStream(), headers);
        NetworkBridge.monitorRequest("com.appnexus",startTime,url);
        return myISWrapper;

    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException{

        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (!NetworkBridge.isNetworkEnabled("com.appnexus")) throw new IOException("Network access denied.");

        final long startTime = System.currentTimeMillis();
        /* Queries the connection's "connected" state before use */
        ((Boolean) g.a(targetInstance,"connected")).booleanValue();

        // Unlike the input path, no headers are gathered; only the raw stream and the URL go to
        // CreativeInfoManager.a.
        OutputStream os = targetInstance.getOutputStream();

        String url = targetInstance.getURL().toString();

        OutputStream myOSWrapper = CreativeInfoManager.a("com.appnexus",url, os);
        // The request is recorded when the output stream is handed out, before the caller writes
        // any body bytes.
        NetworkBridge.monitorRequest("com.appnexus",startTime,url);

        return myOSWrapper;

    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException{
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (!NetworkBridge.isNetworkEnabled("com.appnexus")) throw new IOException("Network access denied.");

        final long startTime = System.currentTimeMillis();
        /* Queries the connection's "connected" state before use */
        ((Boolean) g.a(targetInstance,"connected")).booleanValue();

        // getResponseCode may perform the request itself, so the start time above brackets it.
        int responseCode = targetInstance.getResponseCode();
        String url = targetInstance.getURL().toString();

        NetworkBridge.monitorRequest("com.appnexus",startTime,url);
        // Unlike the stream getters, CreativeInfoManager.a is called after monitorRequest and with
        // only the package name and URL; its result is not used.
        CreativeInfoManager.a("com.appnexus",url);

        return responseCode;
    }

    public static void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.appnexus")) {
            // The request is logged before loadUrl, so it is recorded even if the load later
            // fails; when disabled, nothing is logged or loaded.
            NetworkBridge.logWebviewLoadURLRequest(targetInstance,url);
            targetInstance.loadUrl(url);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String url, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.appnexus")) {
            // The HTML data and the WebView's toString are passed to CreativeInfoManager.a before
            // loading; url and historyUrl go only to the WebView.
            CreativeInfoManager.a(data,targetInstance.toString(),"com.appnexus");
            targetInstance.loadDataWithBaseURL(url, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webViewOnPageFinished(WebView webView, String url){
        Logger.d("AppNexusNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AppNexusNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // No isNetworkEnabled check is made here; every finished page is passed on with the
        // com.appnexus package name.
        NetworkBridge.logWebviewPageFinished(webView,url,"com.appnexus");
     }

}
