/*
 * A WebView client that reports each loaded resource and intercepted request to
 * CreativeInfoManager and checks each finished page's URL for the SDK's opt-out path.
 * onPageFinished logs the call, notifies JalbeVikNetworkBridge, then runs the real handler between
 * startMeasure and stopMeasure. When the URL matches and the JavaScript interface was flagged
 * broken, invokeMethod calls getInfo on the SDK object by reflection.
 */
package com.jalbevik.mobile.sdk;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.JalbeVikNetworkBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JStoJavaWebViewClient extends WebViewClient {
	
	private JalbeVikSDK jalbeVikSDK;
	
	/**
	 * Fixed at construction; only this flag decides whether the reflective getInfo fallback can
	 * run.
	 */
	private boolean javascriptInterfaceBroken;
	
	public JStoJavaWebViewClient(boolean javascriptInterfaceBroken, JalbeVikSDK jalbeVikSDK){
		super();
		this.javascriptInterfaceBroken = javascriptInterfaceBroken;
		this.jalbeVikSDK = jalbeVikSDK;
	}

	
	 @Override
	 public void onLoadResource(WebView view, String url) {
		 super.onLoadResource(view, url);
		 CreativeInfoManager.onResourceLoaded("com.jalbevik.mobile.sdk", url);
	 }

	 @Override
	 public void onPageFinished(WebView view, String url) {
		    Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/JStoJavaWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
		    JalbeVikNetworkBridge.webViewOnPageFinished(view, url);
		    StartTimeStats instance = StartTimeStats.getInstance();
		    instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/JStoJavaWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
		    safedk_JStoJavaWebViewClient_onPageFinished_fbdc85ba0fb826c05b2a8111c6169154(view, url);
		    instance.stopMeasure("Lcom/jalbevik/mobile/sdk/JStoJavaWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
		 }

	 public void safedk_JStoJavaWebViewClient_onPageFinished_fbdc85ba0fb826c05b2a8111c6169154(WebView view, String url) {
		    super.onPageFinished(view, url);
            // The test is a substring match, so extra path or query text still matches: with base
            // B, a URL B + "services/appview/optout/android/preference?x=1" passes here and also
            // satisfies the "preference" check in invokeMethod.
            String api_base_url = JalbeVikSDKUtil.getApiBaseUrl() + "services/appview/optout/android/";
            if(url.contains(api_base_url))
            	invokeMethod(url);
		 }

	/*
	 * When the JavaScript interface is broken, calls getInfo on the SDK through
	 * reflection once a preference page has finished loading.
	 */
	private void invokeMethod(String url) {
		if (javascriptInterfaceBroken ){
			if(url.contains("preference")){
				try {
					// getMethod looks only at public methods, inherited ones included, on the
					// runtime class, so a subclass's public getInfo is the one invoked.
					Method sMethod = jalbeVikSDK.getClass().getMethod("getInfo");
					sMethod.invoke(jalbeVikSDK);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest (WebView view,  String url){
		// The default response from super goes through CreativeInfoManager, and whatever that
		// returns is what the WebView receives.
		return CreativeInfoManager.onWebViewResponse("com.jalbevik.mobile.sdk", url, super.shouldInterceptRequest(view, url));
	}
}
