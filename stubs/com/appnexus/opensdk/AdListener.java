// Stand-in for the AppNexus SDK's ad listener (the AppNexus SDK is not served here).
package com.appnexus.opensdk;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdClicked(AdView adView);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);
}
