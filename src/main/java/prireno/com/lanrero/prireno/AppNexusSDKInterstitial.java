/*
 * Collects settings for an interstitial ad and launches ANInterstitialAdActivity with them as
 * string extras. init must run first: it stores the activity, placement name, placement id and
 * game object name, and it creates the custom-key map that addCustomKey fills. requestAd then
 * copies the keys into a new Intent, adds the three fixed extras, empties the map and starts the
 * activity. showAd does nothing.
 */
package prireno.com.lanrero.prireno;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppNexusSDKInterstitial {
	//application params passed from unity
	private String m_placementName;
	private String m_placementId;
	private String m_gameObjectName;
	
	/**
	 * Created by init. addCustomKey and requestAd throw NullPointerException if init has not run,
	 * and calling init again replaces the map.
	 */
	private HashMap<String,String> m_customKeys;
	
	private Activity m_unityActivity;

	//start intent 
	private Intent m_anIntent;

	public void init( Activity unityActivity, String placementName, String placementId, String gameObjectName )
	{
		m_placementName = placementName;
		m_placementId = placementId;
		m_gameObjectName = gameObjectName;
		
		Log.d("UNITY", "AppNexusSDKInterstitial::init " + "gameObjectName: " + gameObjectName);
		
		m_customKeys = new HashMap<String,String>();
		
		m_unityActivity = unityActivity;
	}
	
	public void addCustomKey(String key, String value)
	{
		//avoid duplicate keys
		if(!m_customKeys.containsKey(key))
		{
			// The first value for a key wins: addCustomKey("a","1") followed by
			// addCustomKey("a","2") keeps "1" until requestAd clears the map.
			m_customKeys.put(key, value);
		}
	}
	
	public void requestAd()
	{
		// A new Intent is made for each request, so extras from an earlier request never carry
		// over.
		m_anIntent = new Intent(m_unityActivity, ANInterstitialAdActivity.class);
		for (Map.Entry<String, String> e : m_customKeys.entrySet()) 
		{
		    safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(m_anIntent, e.getKey(), e.getValue());
		}
		
		Log.d("UNITY", "AppNexusSDKInterstitial::requestAd " + "gameObjectName: " + m_gameObjectName);
		
		// The fixed extras are written after the custom keys, so a custom key named placementId,
		// placementName or gameObjectName is overwritten by the stored value.
		safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(m_anIntent, "placementId", m_placementId);
		safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(m_anIntent, "placementName", m_placementName);
		safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(m_anIntent, "gameObjectName", m_gameObjectName);
		
		//flush the add to send to the next ad to avoid duplicates
		m_customKeys.clear();

		// The map is already empty at this point, so keys added afterwards go only to the next
		// request. m_anIntent was just created and so is not null, which means the null branch of
		// this helper does not trigger from this call.
		safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(m_unityActivity, m_anIntent);
	}
	
	public void showAd()
	{
		//nothing to do here
	}

	//logs the call and skips a null intent
	public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		// The intent is checked for null, but the activity is not.
		if(intent == null)
		{
			return;
		}
		activity.startActivity(intent);
	}

	//logs the call and returns an empty intent when there is none to fill
	public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
		if(intent == null)
		{
			// On a null intent the extra is lost, and the caller gets
			// DexBridge.generateEmptyObject's Intent instead. requestAd ignores the value returned
			// here.
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}
}
