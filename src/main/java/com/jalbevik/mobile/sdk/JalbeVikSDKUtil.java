/*
 * Persists SDK identifiers, session tokens, opt-out and interest exceptions, and dashboard counts,
 * each in its own private SharedPreferences file, and reads them back. It also builds dialogs,
 * gathers device identifiers into an AppInfo, and broadcasts TPID and preference changes. Each
 * store method has a reader that uses the same file and key names, so renaming a key in one means
 * renaming it in the other. The static initializer sets the flags and the base URL only when
 * DexBridge reports the SDK enabled; otherwise TAG and apiBaseUrl stay null. The broadcast senders
 * load the properties asset into the shared props field on first use, and later calls reuse it.
 */
package com.jalbevik.mobile.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so the flags, the base URL and the cached properties are
 * shared process-wide by all callers.
 */
class JalbeVikSDKUtil {

	/**
	 * Log tag, set to the fully qualified class name by the initializer; it stays null when the
	 * SDK was disabled at class load.
	 */
	public static String TAG;
	/**
	 * Start false, and are read and written only through the accessors below.
	 */
	private static boolean hasInited;
	private static boolean hasCollectIds;
	/**
	 * Cached properties asset. It is loaded once on the first broadcast. If loading fails or
	 * yields null it stays null, and the next broadcast tries again.
	 */
	private static Properties props;
	private static String apiBaseUrl;

	// fields are only initialized when the SDK is enabled
	static {
		Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/JalbeVikSDKUtil;-><clinit>()V");
		// The measurement brackets the initializer body, so its cost is recorded under the package
		// key.
		if (DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
			StartTimeStats startTimeStats = StartTimeStats.getInstance();
			startTimeStats.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/JalbeVikSDKUtil;-><clinit>()V");
			safedk_JalbeVikSDKUtil_clinit_8c2f98bb5e2056561e1890c9868603aa();
			startTimeStats.stopMeasure("Lcom/jalbevik/mobile/sdk/JalbeVikSDKUtil;-><clinit>()V");
		}
	}

	/**
	 * Resets both flags to false and installs the default API base URL, which setApiBaseUrl can
	 * replace later.
	 */
	static void safedk_JalbeVikSDKUtil_clinit_8c2f98bb5e2056561e1890c9868603aa() {
		TAG = JalbeVikSDKUtil.class.getName();
		hasInited = false;
		hasCollectIds = false;
		apiBaseUrl = "https://api.service.example/mobile/";
	}

	static boolean hasInited() {
		return hasInited;
	}

	static void setHasInited(boolean hasInited) {
		JalbeVikSDKUtil.hasInited = hasInited;
	}

	static String getApiBaseUrl() {
		return JalbeVikSDKUtil.apiBaseUrl;
	}

	static void setApiBaseUrl(String apiBaseUrl) {
		JalbeVikSDKUtil.apiBaseUrl = apiBaseUrl;
	}

	
	static boolean hasCollectIds() {
		return hasCollectIds;
	}

	static void setHasCollectIds(boolean hasCollectIds) {
		JalbeVikSDKUtil.hasCollectIds = hasCollectIds;
	}
	
	
	/**
	 * Writes the key, expiry and renewal count in one commit and removes delete_tpid, so storing a
	 * TPID cancels a removal recorded earlier by unStoreTpid. A null tpid leaves storage
	 * untouched.
	 */
	static void storeTpid(Context context, TPID tpid) {
		
		if (tpid != null) {
			SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
	
			editor.putString("tpid", tpid.getKey());
			editor.putLong("tpid_expr", tpid.getExpirationDate());
			editor.putInt("tpid_version", tpid.getTimesRenewed());
			editor.remove("delete_tpid");
	
			// commit() writes synchronously and returns a success flag, which is ignored here and
			// in the other store methods.
			editor.commit();
		}
	}
	
	/**
	 * A null gaid is ignored, so this method never erases a stored value. initGAID treats any
	 * stored value as already initialized.
	 */
	static void storeGaid(Context context, String gaid) {
		
		if (gaid != null) {
			SharedPreferences sp = context.getSharedPreferences("gaid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
	
			editor.putString("gaid", gaid);	
			editor.commit();
		}
	}

	/**
	 * Saves the expiry as epoch milliseconds, from which getSessionTokenFromSharedStorage rebuilds
	 * the Date. getValidBeforeDate must be non-null or getTime throws.
	 */
	static void storeSessionToken(Context context,SessionToken sessionToken) {
		if (sessionToken != null) {
			SharedPreferences sp = context.getSharedPreferences("session_token", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
	
			editor.putString("session_token", sessionToken.getToken());	
			editor.putLong("session_token_expr", sessionToken.getValidBeforeDate().getTime());
			editor.commit();
		}

			
	}
	
	/**
	 * After this, getSessionTokenFromSharedStorage returns null because the token key reads as
	 * null.
	 */
	static void unStoreSessionToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("session_token", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.remove("session_token");
		editor.remove("session_token_expr");
		editor.commit();
	}
	
	/**
	 * Removes the key and expiry, sets delete_tpid so doNotWantTPID returns true, and clears every
	 * opt-out exception. The version survives, so getNumberOfTPIDChanges keeps counting across
	 * removals.
	 */
	static void unStoreTpid(Context context) {

		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.remove("tpid");
		editor.remove("tpid_expr");
		
		// tpid_version is kept

		editor.putBoolean("delete_tpid", Boolean.TRUE);	
		
		// unstoreOptOuts commits its own file immediately; the tpid edits queued above reach disk
		// only at the commit below.
		unstoreOptOuts(context);
		
		editor.commit();
	}
	
	/**
	 * Unlike unStoreTpid, this removes delete_tpid instead of setting it. It also wipes interests
	 * and the te-prefs flag, leaving only tpid_version in the tpid file.
	 */
	static void unStoreTestTpid(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
	
		editor.remove("tpid");
		editor.remove("tpid_expr");
		// tpid_version is kept
		editor.remove("delete_tpid");	
	
		unstoreOptOuts(context);
		unstoreInterests(context);
		unStorePrefFlag(context);
	
		editor.commit();
	}
		
	/**
	 * putBoolean unboxes bflag, so a null argument throws NullPointerException.
	 */
	static void storePrefFlag(Context context,Boolean bflag) {
		SharedPreferences sp = context.getSharedPreferences("te-prefs", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("te-prefs", bflag);	
		editor.commit();
	}
	
	static void storeInterestFlag(Context context,Boolean bflag) {
		SharedPreferences sp = context.getSharedPreferences("te-interest", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("te-interest", bflag);	
		editor.commit();
	}
	
	/**
	 * Stores the four counts that getDashboardInfoFromSharedStorage reads back, each defaulting to
	 * 0 there.
	 */
	static void storeDashBoardData(Context context,DashboardInfo dashboardInfo) {
		SharedPreferences prefs = context.getSharedPreferences("dashboard", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putInt("all_optouts", dashboardInfo.getOptoutsAll());
		prefsPrivateEditor.putInt("all_interests", dashboardInfo.getInterestsAll());
		prefsPrivateEditor.putInt("your_optouts", dashboardInfo.getOptouts());
		prefsPrivateEditor.putInt("your_interests", dashboardInfo.getInterests());
		prefsPrivateEditor.commit();
	}
	
	/**
	 * Clears every store this class writes except the GAID and the te-interest flag; the TPID
	 * version and the all_* dashboard totals also survive. Because unStoreTpid runs first,
	 * delete_tpid ends up set.
	 */
	static void unStoreAll(Context context) {
			unStoreTpid(context);
			unStorePrefFlag(context);
			unstoreOptOuts(context);
			unstoreInterests(context);
			unstoreDashboard(context);
			unStoreSessionToken(context);
	}
	
	/**
	 * Zeroes the user's own counts instead of removing them. The all_* totals are kept, so a later
	 * dashboard read still returns them.
	 */
	static void unstoreDashboard(Context context) {
		SharedPreferences sp = context.getSharedPreferences("dashboard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("your_optouts", 0);
		editor.putInt("your_interests", 0);
		editor.commit();
	}
	
	/**
	 * Empties the whole file, after which getStoredOptOut returns its default true for every id.
	 */
	static void unstoreOptOuts(Context context) {
		SharedPreferences sp = context.getSharedPreferences("optout", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	static void unstoreInterests(Context context) {
		SharedPreferences sp = context.getSharedPreferences("interest", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Replaces the opt-out file with exceptions only. When global opt-in is false, it writes just
	 * optout_global=false and ignores per-service values. Otherwise it writes one
	 * optout_<id>=false per entry whose value is "false". Example: global true with {a:"true",
	 * b:"false"} stores only optout_b=false, and getStoredOptOut for "a" returns the default true.
	 */
	static void storeOptOuts(Context context,JalbeVikPreference globalPref) {
		
		// Clearing first makes this a full replacement, so an id that was opted out before but is
		// now "true" loses its entry.
		unstoreOptOuts(context);
		
		//store the exceptions only.
		List<String> exceptionOptouts = new ArrayList<String>();
		if(globalPref.getGlobalOptin()==false) {
			exceptionOptouts.add("global");	
		}
		else {
			Map<String,String> prefValueList = globalPref.getPreferenceValueList();
			Iterator<Map.Entry<String, String>> it = prefValueList.entrySet().iterator();
			while(it.hasNext())			
			{
				Map.Entry<String, String> mapEntry = it.next();
				// Only the exact string "false" counts. A null value, "FALSE" or any other text is
				// treated as opted in and stores nothing.
				if("false".equals(mapEntry.getValue())) {
					exceptionOptouts.add(mapEntry.getKey());
				}
			}
		
		}
		SharedPreferences sp = context.getSharedPreferences("optout", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		for(int i=0;i<exceptionOptouts.size();i++) {
			editor.putBoolean("optout_"+exceptionOptouts.get(i), Boolean.FALSE);
		}
		
		editor.commit();
	}
	
	
	/**
	 * Same exception scheme as storeOptOuts, using the interest file and the interest_ prefix;
	 * with global opt-in false, only interest_global=false is stored.
	 */
	static void storeInterests(Context context,JalbeVikInterest interest) {
		
		unstoreInterests(context);
		
		//store the exceptions only.
		List<String> exceptionInterests = new ArrayList<String>();
		if(interest.getGlobalOptin()==false) {
			exceptionInterests.add("global");	
		}
		else {
			Map<String,String> prefValueList = interest.getInterestValueList();
			Iterator<Map.Entry<String, String>> it = prefValueList.entrySet().iterator();
			while(it.hasNext())			
			{
				Map.Entry<String, String> mapEntry = it.next();
				if("false".equals(mapEntry.getValue())) {
					exceptionInterests.add(mapEntry.getKey());
				}
			}
		
		}
		SharedPreferences sp = context.getSharedPreferences("interest", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		for(int i=0;i<exceptionInterests.size();i++) {
			editor.putBoolean("interest_"+exceptionInterests.get(i), Boolean.FALSE);
		}
		
		editor.commit();
	}
	
	/**
	 * After removal, getPrefFlag returns its default false.
	 */
	static void unStorePrefFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("te-prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("te-prefs");
		editor.commit();
	}
	

	/**
	 * Returns null when the key is absent, empty or whitespace only, even if an expiry or version
	 * is stored. A missing expiry reads as -1 and a missing version as 0.
	 */
	static TPID getTpidFromSharedStorage(Context context) {
	
		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		String tpidKey = sp.getString("tpid", null);
		long tpidExpr = sp.getLong("tpid_expr", -1);
		int version = sp.getInt("tpid_version", 0);
	
		TPID tpid = null;
		if (!isNullOrEmpty(tpidKey)) {
			tpid = new TPID(tpidKey, tpidExpr, version);
		}
	
		return tpid;
	}
	
	static String getGaidFromSharedStorage(Context context) {

		SharedPreferences sp = context.getSharedPreferences("gaid", Context.MODE_PRIVATE);
		String gaid = sp.getString("gaid", null);

		return gaid;
	}
	
	/**
	 * The Date is built before the token is checked. With no stored expiry it is new Date(-1), one
	 * millisecond before the epoch. A blank token gives null whatever the expiry.
	 */
	static SessionToken getSessionTokenFromSharedStorage(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences("session_token", Context.MODE_PRIVATE);
		String token = sp.getString("session_token", null);
		long tokenExpiration = sp.getLong("session_token_expr", -1);
		Date expDate = new java.util.Date(tokenExpiration);
		SessionToken sessionToken = null;
		if (!isNullOrEmpty(token)) {
			sessionToken =  new SessionToken(token,expDate);
		}
		return sessionToken;
	}
	
	/**
	 * Missing counts read as 0. The constructor takes your opt-outs, all opt-outs, your interests,
	 * all interests, then two literal zeros.
	 */
	static DashboardInfo getDashboardInfoFromSharedStorage(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences("dashboard", Context.MODE_PRIVATE);
		int yourOptOut = preferences.getInt("your_optouts", 0);
		int yourInterest = preferences.getInt("your_interests", 0);
		int allOptouts = preferences.getInt("all_optouts", 0);
		int allInterests = preferences.getInt("all_interests", 0);
		return new DashboardInfo(yourOptOut, allOptouts, yourInterest, allInterests, 0, 0);
	}
	
	/**
	 * Reads the renewal count written by storeTpid. It survives both unStore variants and is 0 if
	 * never written.
	 */
	static int getNumberOfTPIDChanges(Context context) {
	
		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		int version = sp.getInt("tpid_version", 0);
	
		return version;
	}
		
	/**
	 * Defaults to false when storePrefFlag was never called or unStorePrefFlag removed the key.
	 */
	static Boolean getPrefFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("te-prefs", Context.MODE_PRIVATE);
		boolean flag = sp.getBoolean("te-prefs", false);
	
		return flag;
	}
	
	/**
	 * Defaults to true, since storeOptOuts writes only false entries, so an id without an
	 * exception counts as opted in. A lookup for one service id does not see an optout_global
	 * entry; that needs serviceId "global".
	 */
	static Boolean getStoredOptOut(Context context, String serviceId) {
		SharedPreferences sp = context.getSharedPreferences("optout", Context.MODE_PRIVATE);
		  boolean flag = sp.getBoolean("optout_"+serviceId, true);
		  return flag;
	}

	/**
	 * Keys keep their optout_ prefix, for example optout_b mapped to false. In this class, only
	 * storeOptOuts writes to this file, and it writes only Boolean values.
	 */
	static Map<String,Boolean> getAllStoredOptOut(Context context) {
		SharedPreferences sp = context.getSharedPreferences("optout", Context.MODE_PRIVATE);
		  Map<String,Boolean> flags = (Map<String,Boolean>)sp.getAll();
		  return flags;
	}

	/**
	 * True from unStoreTpid until storeTpid, setWishtoHaveTPID or unStoreTestTpid removes the
	 * flag.
	 */
	static Boolean doNotWantTPID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		Boolean remove = sp.getBoolean("delete_tpid", false);
		
		return remove;
	}
	
	/**
	 * Clears only the removal marker; any stored key, expiry and version stay as they were.
	 */
	static void setWishtoHaveTPID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tpid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.remove("delete_tpid");	
		editor.commit();
	}
	
	/**
	 * Checks whether a specified string is null, empty or has all whitespace.
	 */
	static boolean isNullOrEmpty(String s) {
		// trim() makes a whitespace-only value such as "  " count as empty, so a TPID key like
		// that makes getTpidFromSharedStorage return null.
		return s == null || s.trim().equals("") ? true : false;
	}

	

	/**
	 * title and msg are string resource ids, while the button labels are plain strings. Wrapping
	 * the context in ContextThemeWrapper applies theme to this dialog only. create() does not show
	 * the dialog, so the caller must call show().
	 */
	static AlertDialog createAlertDialog(Context mainActivity, 
										  int title, 
										  int msg, 
										  String btnName1, 
										  DialogInterface.OnClickListener clickListener1, 
										  String btnName2, 
										  DialogInterface.OnClickListener clickListener2,
										  int theme) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, theme));
		
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		
		alertDialogBuilder.setPositiveButton(btnName1, clickListener1);

		alertDialogBuilder.setNegativeButton(btnName2, clickListener2);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		return alertDialog;
	}
	
	/**
	 * Inflates the dialogBox layout and sets the text of two TextViews, found by the ids title and
	 * text, from the resource ids titleText and txtText. Both ids must exist in that layout, or
	 * findViewById returns null and setText throws.
	 */
	static AlertDialog createCustomAlertDialog(Context mainActivity,
			  LayoutInflater li,
			  int dialogBox,
			  int title,
			  int titleText, 
			  int text,
			  int txtText,
			  String btnName1, 
			  DialogInterface.OnClickListener clickListener1, 
			  String btnName2, 
			  DialogInterface.OnClickListener clickListener2,
			  int theme)
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(
			new ContextThemeWrapper(mainActivity, theme));
		
			View mytexts = li.inflate(dialogBox, null);
			TextView textView3 = (TextView) mytexts.findViewById(title);
			textView3.setText(titleText);
			TextView textView = (TextView) mytexts.findViewById(text);
			textView.setText(txtText);
			builder.setView(mytexts);
			
			builder.setPositiveButton(btnName1, clickListener1);
			builder.setNegativeButton(btnName2, clickListener2);
			
			AlertDialog alertDialog = builder.create();
			return alertDialog;
		
			}
	
	/**
	 * setContentView must run before the findViewById calls, since those search the content it
	 * installs. diaComment and both button ids must exist in the layout. title and comment are
	 * resource ids; the button texts are plain strings.
	 */
	static Dialog createDialog(Context context, 
			  int dialogBox,
			  int title,
			  int diaComment,
			  int comment,
			  int button1ID,
			  String button1Text,
			  View.OnClickListener ClickListener,
			  int button2ID,
			  String button2Text,
			  View.OnClickListener ClickListener2)
	{
	final Dialog dialog = new Dialog(context);
	dialog.setContentView(dialogBox);
	dialog.setTitle(title);

	TextView text = (TextView) dialog.findViewById(diaComment);
	text.setText(comment);

	Button dialogButton = (Button) dialog.findViewById(button1ID);
	dialogButton.setOnClickListener(ClickListener);
	dialogButton.setText(button1Text);

	Button dialogButton2 = (Button) dialog.findViewById(button2ID);
	dialogButton2.setText(button2Text);
	dialogButton2.setOnClickListener(ClickListener2);
	return dialog;

	}

	/**
	 * Adds identifiers to the AppInfo's existing map, or to a new one: anid always, mac only when
	 * non-blank, imei or meid-esn by phone type, and gaid when one is stored. Because put
	 * overwrites, repeated calls replace earlier values instead of adding duplicates.
	 */
	static AppInfo collectDeviceIds(Context context, AppInfo appInfo) {

		Map<String, String> deviceIds = appInfo.getAdditionalIds();
		if (deviceIds == null) {
			deviceIds = new HashMap<String, String>();
		}

		// anid
		String anid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceIds.put("anid", anid);

		// mac
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Requires the wifi system service to be present; a null WifiManager would throw here.
		WifiInfo wInfo = wifiMan.getConnectionInfo();
		String macAddress = wInfo.getMacAddress();
		if (macAddress != null && ! macAddress.trim().equals("")) {
			deviceIds.put("mac", macAddress);
		}

		// imei or meid/esn
		TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = telMan.getDeviceId(); //should return imei or MEID/ESN
		// Holds getPhoneType(). Any type other than GSM or CDMA, such as PHONE_TYPE_NONE, leaves
		// idName null, and no device id is stored.
		int networkType = telMan.getPhoneType();

		String idName = null;
		if(TelephonyManager.PHONE_TYPE_GSM == networkType) {
			idName = "imei";
		}else if(TelephonyManager.PHONE_TYPE_CDMA == networkType) {
			idName = "meid-esn";
		}
		if(idName != null) {
			// deviceID may be null and is still stored under the chosen name, since HashMap
			// accepts null values.
			deviceIds.put(idName, deviceID);
		}

		// gaid
		String gaid = JalbeVikSDKUtil.getGaidFromSharedStorage(context);
		// Reads only the stored value; it does not fetch the GAID, which initGAID does.
		if (gaid != null && ! gaid.isEmpty()) {
			deviceIds.put("gaid", gaid);
		}

		appInfo.setAdditionalIds(deviceIds);
		return appInfo;

	}

	/**
	 * Runs only when no GAID is stored; once one is stored, later calls return appInfo unchanged
	 * without contacting Play services. On success the id is saved and added to appInfo. Any
	 * failure only prints a stack trace, and the next call tries again. getAdvertisingIdInfo
	 * blocks, so this must not run on the main thread.
	 */
	static AppInfo initGAID(Context context, AppInfo appInfo) {

		String gaid = JalbeVikSDKUtil.getGaidFromSharedStorage(context);
		if (gaid == null) {
			Log.d(TAG, "init gaid: ");
			int playService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

			AdvertisingIdClient.Info adInfo = null;
			// Any result other than SUCCESS, such as missing, outdated or disabled Play services,
			// skips the lookup silently.
			if(playService == ConnectionResult.SUCCESS) {

				try {
					// The wrapper returns null when DexBridge reports the ads package disabled,
					// which leaves adInfo null and skips storing.
					adInfo = safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb(context);
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				gaid = null;
				if (adInfo != null) {
					try {
						gaid = safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7(adInfo);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
				}

				// Only a non-null, non-empty id is saved and added, so a failed lookup leaves both
				// storage and appInfo untouched.
				if (gaid != null && ! gaid.isEmpty()) {

					JalbeVikSDKUtil.storeGaid(context, gaid);

					Log.d(TAG, "Get gaid.");

					appInfo.addAdditionalIds("gaid", gaid);
				}
			}
		}

		return appInfo;

	}

	/**
	 * Does the anid step of collectDeviceIds only, keeping every other entry already in the map.
	 */
	static AppInfo collectAnId(Context context, AppInfo appInfo) {

		Map<String, String> deviceIds = appInfo.getAdditionalIds();
		if (deviceIds == null) {
			deviceIds = new HashMap<String, String>();
		}

		// anid
		String anid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceIds.put("anid", anid);
		appInfo.setAdditionalIds(deviceIds);

		return appInfo;

	}

	static String getAndroidId(Context context) {
		// anid
		String anid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return anid;
	}

	/**
	 * Broadcasts with delete_tpid false. The declared IOException comes from loading the
	 * properties asset in sendTPIDNotification.
	 */
	static void notifyTPIDChanged(Context context, TPID tpid)
			throws IOException {
		
		// broadcast tpid change
		sendTPIDNotification(context,tpid, false);
	}
	
	/**
	 * Attaches the serializable preference under "preference". A failure to load the asset is
	 * swallowed. While props is null, the broadcast is sent with a null permission, so any
	 * receiver for the action gets it.
	 */
	static void notifyPreferenceChanged(Context context,JalbeVikPreference globalPref) {
		
		Intent intent = new Intent("com.jalbevik.mobile.sdk.PREFERENCE_CHANGE");

		safedk_Intent_putExtra_ae84de6496a656442b0f2b4cc3877f31(intent, "preference", globalPref);

		try {
			if (props == null) {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(context);
				props = assetsPropertyReader.getProperties("jalbevik.properties");
			}
		} catch (Exception e) {
			// The file couldn't be read. Just continue.
			Log.d(TAG, "jalbevik.properties not found");
		}
		
		safedk_Context_sendBroadcast_df911309fa79d1a27dcb2bda0ac70a63(context, intent,
				props != null ? props.getProperty("PREFERENCE_CHANGE") : null);
	}

	/**
	 * Uses the same action and extra name as notifyPreferenceChanged, so receivers can tell the
	 * two apart only by the extra's runtime type.
	 */
	static void notifyInterestChanged(Context context,JalbeVikInterest globalPref) {
		
		Intent intent = new Intent("com.jalbevik.mobile.sdk.PREFERENCE_CHANGE");

		safedk_Intent_putExtra_ae84de6496a656442b0f2b4cc3877f31(intent, "preference", globalPref);

		try {
			if (props == null) {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(context);
				props = assetsPropertyReader.getProperties("jalbevik.properties");
			}
		} catch (Exception e) {
			// The file couldn't be read. Just continue.
			Log.d(TAG, "jalbevik.properties not found");
		}
		safedk_Context_sendBroadcast_df911309fa79d1a27dcb2bda0ac70a63(context, intent,
				props != null ? props.getProperty("PREFERENCE_CHANGE") : null);
	}


	/**
	 * Sends the same broadcast as notifyTPIDChanged but with delete_tpid true.
	 */
	static void notifyTPIDRemoved(Context context,TPID tpid)
	throws IOException {
			// broadcast tpid removal
			sendTPIDNotification(context,tpid, true);
	
	}
	
	/**
	 * Unlike the preference senders, nothing here catches a failure while loading the asset. It
	 * propagates to the notify caller before any broadcast is sent. The receiver permission comes
	 * from the PREFERENCE_CHANGE property.
	 */
	private static void sendTPIDNotification(Context context,TPID tpid, boolean removeTPID)
	throws IOException {
		
		Intent intent = new Intent("com.jalbevik.mobile.sdk.TPID_CHANGE");

		safedk_Intent_putExtra_ae84de6496a656442b0f2b4cc3877f31(intent, "tpid", tpid);
		safedk_Intent_putExtra_953d7b916bcb76133b3109abc28b3fc0(intent, "delete_tpid", removeTPID);

		if(props == null) {
			AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(
					context);
			props = assetsPropertyReader.getProperties("jalbevik.properties");
		}
		safedk_Context_sendBroadcast_df911309fa79d1a27dcb2bda0ac70a63(context, intent,
				props != null ? props.getProperty("PREFERENCE_CHANGE") : null);
	}

	/**
	 * For example, API level 23 yields "android23".
	 */
	static String findDeviceVersion() {
		return "android"+Build.VERSION.SDK_INT;
	}

	// this method would add the number of days to an initial date to return the future date
	static Date daysAfter(Date initialDate, int numberOfDays) {

		// Works in the default time zone. Calendar.add rolls over months and years, and a negative
		// count moves back; for example, Jan 30 plus 3 days gives Feb 2.
		Calendar cal = Calendar.getInstance();
		cal.setTime(initialDate);
		cal.add(Calendar.DATE, numberOfDays);
		Date newDate = cal.getTime();
		return newDate;

	}
	
	/**
	 * Writes tpid, appId and requestedDate, plus an additionalID array of idName/idValue objects
	 * only when the list is non-empty. JSONObject.put drops a key whose value is null instead of
	 * writing it, and a JSONException makes the method return null.
	 */
	static String toRemoteTokenJson(RemoteToken remoteToken) {
		String jsonstr = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("tpid", remoteToken.getTpid());
			jsonObj.put("appId", remoteToken.getAppId());
			jsonObj.put("requestedDate", remoteToken.getRequestedDate());
			if(remoteToken.getAdditionalID()!=null && !remoteToken.getAdditionalID().isEmpty()) {
				JSONArray jsonArray =  new JSONArray();
				for(IdNameValue idnamevalue: remoteToken.getAdditionalID()) {
					JSONObject jsonAdd = new JSONObject();
					jsonAdd.put("idName", idnamevalue.getIdName());
					jsonAdd.put("idValue", idnamevalue.getIdValue());
					jsonArray.put(jsonAdd);
				}
				jsonObj.put("additionalID", jsonArray);
			}
			jsonstr = jsonObj.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonstr;
	}

	/**
	 * When DexBridge reports the Google ads package disabled, returns DexBridge's generated object
	 * without calling getId. Otherwise it times the call under that package key.
	 */
	public static String safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7(AdvertisingIdClient.Info info) {
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.google.ads",
				"Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		String id = info.getId();
		startTimeStats.stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
		return id;
	}

	/**
	 * Returns null without contacting Play services when the ads package is disabled. Exceptions
	 * from getAdvertisingIdInfo pass to the caller, and the timing is then never stopped.
	 */
	public static AdvertisingIdClient.Info safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb(Context context)
			throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
		Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
		if (!DexBridge.isSDKEnabled("com.google.ads")) {
			return null;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.google.ads",
				"Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
		AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		startTimeStats.stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
		return advertisingIdInfo;
	}

	/**
	 * Drops a null intent instead of passing it to sendBroadcast.
	 */
	public static void safedk_Context_sendBroadcast_9f759633571f617da5deaafb5ce52e84(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.sendBroadcast(intent);
	}

	/**
	 * A null receiverPermission means no permission is required to receive the broadcast.
	 */
	public static void safedk_Context_sendBroadcast_df911309fa79d1a27dcb2bda0ac70a63(Context context, Intent intent, String receiverPermission) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;Ljava/lang/String;)V");
		if (intent == null) {
			return;
		}
		context.sendBroadcast(intent, receiverPermission);
	}

	/**
	 * With a null intent, returns DexBridge's generated object and sets no extra. Otherwise
	 * returns putExtra's result, which is the same intent.
	 */
	public static Intent safedk_Intent_putExtra_953d7b916bcb76133b3109abc28b3fc0(Intent intent, String name, boolean value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Z)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	/**
	 * Same null handling as the boolean overload; the value is stored as a Serializable extra, so
	 * receivers read it back with getSerializableExtra.
	 */
	public static Intent safedk_Intent_putExtra_ae84de6496a656442b0f2b4cc3877f31(Intent intent, String name, Serializable value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/io/Serializable;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

}
