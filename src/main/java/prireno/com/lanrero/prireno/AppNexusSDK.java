/*
 * Static bridge, called from Unity, that keeps one AppNexusSDKInterstitial per placement name and
 * forwards keyword, request and show calls to it. anBridgeAddPlacement must be called for a name
 * before the other calls, which do nothing for an unknown name. anBridgeDispose empties the
 * registry, so placements must be added again afterwards.
 */
package prireno.com.lanrero.prireno;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class AppNexusSDK {

    /**
     * Keyed by placement name and shared by all bridge calls for the life of the process.
     */
    private static HashMap<String, AppNexusSDKInterstitial> m_interstitials = new HashMap<String, AppNexusSDKInterstitial>();

    public static void anBridgeAddPlacement(Activity unityActivity, String placementName, String placementId, String gameObjectName) {
        Log.d("UNITY", "AppNexusSDK::anBridgeAddPlacement placementName: " + placementName + " placementId: " + placementId
                          + " gameObjectName: " + gameObjectName);

        // A repeated name is ignored, so calling it twice for one name with different ids keeps
        // the first id and game object.
        if (!m_interstitials.containsKey(placementName)) {
            AppNexusSDKInterstitial currentInterstitial = new AppNexusSDKInterstitial();
            currentInterstitial.init(unityActivity, placementName, placementId, gameObjectName);
            m_interstitials.put(placementName, currentInterstitial);
        }
    }

    public static void anBridgeAddCustomKeyword(String placementName, String key, String value) {
        Log.d("UNITY", "AppNexusSDK::anBridgeAddCustomKeyword placementName: " + placementName + " key: " + key + " value: " + value);

        // Keywords for an unknown placement are dropped without any log entry.
        if (m_interstitials.containsKey(placementName)) {
            AppNexusSDKInterstitial currInterstitial = m_interstitials.get(placementName);
            currInterstitial.addCustomKey(key, value);
        }
    }

    public static void anBridgeRequestAd(String placementName) {
        Log.d("UNITY", "AppNexusSDK::anBridgeRequestAd placementName: " + placementName);

        // Unlike the other calls, a missing placement is logged before returning.
        if (!m_interstitials.containsKey(placementName)) {
            Log.d("UNITY R", "anBridgeRequestAd placement not found: " + placementName);
            return;
        }

        AppNexusSDKInterstitial currentInterstitial = m_interstitials.get(placementName);
        currentInterstitial.requestAd();
    }

    public static void anBridgeShowAd(String placementName) {
        Log.d("UNITY", "AppNexusSDK::anBridgeShowAd placementName: " + placementName);

        if (m_interstitials.containsKey(placementName)) {
            AppNexusSDKInterstitial currentInterstitial = m_interstitials.get(placementName);

            currentInterstitial.showAd();
        }
    }

    public static void anBridgeDispose() {
        Log.d("UNITY", "AppNexusSDK::anBridgeDispose");

        // Only removes the map entries; no method is called on the removed interstitials.
        m_interstitials.clear();
    }

}
