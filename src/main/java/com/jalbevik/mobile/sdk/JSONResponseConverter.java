/*
 * Turns the body of a service HTTP response into an SDK object chosen by a type string.
 * convertObjectFromJsonResponse reads the entity into memory, returns null for a null type or a
 * blank body, and otherwise dispatches to one private parser per type, falling back to the raw
 * text for an unmatched type. Each parser builds an org.json object, casts named fields to the
 * expected Java types and wraps a JSONException in a JalbeVikMobileException carrying
 * ParseAPIResponseError; the dashboard parser uses DashboardAPIError instead. The class's only
 * state is the static log TAG, set in the static initializer.
 */
package com.jalbevik.mobile.sdk;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.jalbevik.mobile.sdk.exception.ApiResponseStatus;
import com.jalbevik.mobile.sdk.exception.ErrorMessage;
import com.jalbevik.mobile.sdk.exception.JalbeVikMobileException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JSONResponseConverter {
	
	/**
	 * Logger tag holding the class's fully qualified name; only the initializer method below
	 * assigns it.
	 */
	private static String TAG;
	
	static{
		Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/JSONResponseConverter;-><clinit>()V");
		// The tag assignment runs only when DexBridge reports this package enabled, timed by
		// StartTimeStats between startMeasure and stopMeasure; otherwise TAG keeps its default
		// null.
		if (DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/JSONResponseConverter;-><clinit>()V");
			safedk_JSONResponseConverter_clinit_5783abba84da7dc3aabf021e4929806d();
			instance.stopMeasure("Lcom/jalbevik/mobile/sdk/JSONResponseConverter;-><clinit>()V");
		}
	}
	
	static void safedk_JSONResponseConverter_clinit_5783abba84da7dc3aabf021e4929806d() {
		TAG = JSONResponseConverter.class.getName();
	}
	
	/**
	 * type selects the parser: "tpid", "access_token", "session_token", "preference",
	 * "ErrorMessage" or "dashboard", matched exactly and case-sensitively. A null type skips
	 * reading the response and returns null.
	 */
	public static Object convertObjectFromJsonResponse(String type, HttpResponse response) throws JalbeVikMobileException {
		Object returnObject = null;
		if(type != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// Buffers the whole entity; toString decodes it with the platform default charset.
				// An IOException while reading is logged and rethrown as ParseAPIResponseError
				// (501).
				response.getEntity().writeTo(out);
				out.close();
				String responseEntity = out.toString();
				// An unknown type hands back the raw response text
				returnObject = responseEntity;
				// A body that is empty or only whitespace yields null whatever the type, so
				// callers must treat null as no content.
				if(responseEntity != null && !"".equals(responseEntity.trim())) {
					if(type.equals("tpid")){
						// Both a single object and an array are accepted for a TPID; only a body
						// whose very first character is '[' is parsed as an array.
						if(responseEntity.startsWith("[")) {
							returnObject = createTPIDFromJSONArray(responseEntity);
						}else {
							returnObject = createTPIDFromJSON(responseEntity);
						}
					}else if(type.equals("access_token")){
						returnObject = createAccessTokenFromJSON(responseEntity);
					}else if(type.equals("session_token")){
						returnObject = createSessionTokenFromJSON(responseEntity);
					}else if(type.equals("preference")){
						returnObject = createPreferenceFromJSON(responseEntity);
					}else if(type.equals("ErrorMessage")){
						returnObject = createErrorMessageFromJSON(responseEntity);
					}else if(type.equals("dashboard")){
						returnObject = createDashBoardInfoFromJSON(responseEntity);
					}
				} else {
					returnObject = null;
				}
			} catch (IOException e) {
				e.fillInStackTrace();
				Log.e(TAG,"Parse api JSON response error. ",e);
				throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
			}
		}
		return returnObject;
	}

	/**
	 * Reads tpidKey, expirationDate, status and timesRenewed; a missing key throws JSONException,
	 * rethrown as ParseAPIResponseError. The casts need a String, a Long, a String and an Integer
	 * respectively.
	 */
	private static TPID createTPIDFromJSON(String responseEntity)throws JalbeVikMobileException {
		TPID tpid = null;
		JSONObject jsonObject = null;
		try {
			String tpidString;
			Long expirationDate;
			String status;
			int timesRenewed;
			jsonObject = new JSONObject(responseEntity);
			tpidString = (String)jsonObject.get("tpidKey");
			expirationDate = (Long)jsonObject.get("expirationDate");
			status = (String)jsonObject.get("status");
			timesRenewed = (Integer)jsonObject.get("timesRenewed");
			tpid = new TPID(tpidString,expirationDate,status,timesRenewed);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create TPID object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}
 		return tpid;
	}

	/**
	 * Uses only the first element of the array; later elements are ignored, and an empty array
	 * returns null rather than throwing.
	 */
	private static TPID createTPIDFromJSONArray(String responseEntity) throws JalbeVikMobileException {
		TPID tpid = null;
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		try {
			jsonArray = new JSONArray(responseEntity);
			if(jsonArray.length()>0){
				String tpidString;
				Long expirationDate;
				String status;
				int timesRenewed;
				jsonObject = (JSONObject)jsonArray.get(0);
				tpidString = (String)jsonObject.get("tpidKey");
				expirationDate = (Long)jsonObject.get("expirationDate");
				status = (String)jsonObject.get("status");
				timesRenewed = (Integer)jsonObject.get("timesRenewed");
				tpid = new TPID(tpidString,expirationDate,status,timesRenewed);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create TPID object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}

 		return tpid;
	}

	/**
	 * Returns the string under "token"; nothing else in the object is read.
	 */
	private static String createAccessTokenFromJSON(String responseEntity) throws JalbeVikMobileException {
		String accessToken = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseEntity);
			accessToken = (String)jsonObject.get("token");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create access token object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}
		return accessToken;
	}

	/**
	 * Fills a fresh JalbeVikPreference in place through the map its getter returns. Each
	 * preferenceValueList entry maps adnetwork.shortKey to optinFlag as the text "true" or
	 * "false", and a repeated shortKey keeps the last entry. For example
	 * [{adnetwork:{shortKey:"an1"},optinFlag:false}] gives {an1="false"}.
	 */
	private static JalbeVikPreference createPreferenceFromJSON(String responseEntity) throws JalbeVikMobileException {
		JalbeVikPreference pref = new JalbeVikPreference();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseEntity);
			// get throws on a missing key, so on this path the class default of TRUE is always
			// replaced by the parsed boolean.
			Boolean globalOptin = (Boolean)jsonObject.get("globalOptin");
			pref.setGlobalOptin(globalOptin);
			String tpidKey =  (String)jsonObject.getJSONObject("tpid").get("tpidKey");
			pref.setTpid(tpidKey);
			JSONArray preferenceValueList = jsonObject.getJSONArray("preferenceValueList");
			Map<String,String> valueMaps = pref.getPreferenceValueList();
			JSONObject preferenceValue = null;
			for (int i = 0; i < preferenceValueList.length(); i++) {
				preferenceValue = (JSONObject)preferenceValueList.get(i);
				String adnetworkKey =  (String)preferenceValue.getJSONObject("adnetwork").get("shortKey");
				Boolean optOutValue = preferenceValue.getBoolean("optinFlag");
				valueMaps.put(adnetworkKey, String.valueOf(optOutValue));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create preference object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}
		return pref;
	}
	
	
	/**
	 * validBeforeDate is taken as milliseconds since the epoch and wrapped in a Date; for example
	 * 60000 is one minute after the epoch.
	 */
	private static SessionToken createSessionTokenFromJSON(String responseEntity) throws JalbeVikMobileException {
		SessionToken sToken = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseEntity);
			String token = (String)jsonObject.get("token");
			Long  longDate = (Long)jsonObject.get("validBeforeDate");
			Date validBeforeDate = new Date(longDate);
			sToken = new SessionToken(token,validBeforeDate);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create session token object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}
		return sToken;
	}
	
	/**
	 * Parses the service's error body: responseCode as an Integer and responseDescription as a
	 * String.
	 */
	private static ErrorMessage createErrorMessageFromJSON(String responseEntity) throws JalbeVikMobileException {
		ErrorMessage errorMsg = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseEntity);
			Integer errorCode = (Integer)jsonObject.get("responseCode");
			String errorDesc = (String)jsonObject.get("responseDescription");
			errorMsg = new ErrorMessage(errorCode,errorDesc);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create error message object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),ApiResponseStatus.ParseAPIResponseError.getDescription());
		}
		return errorMsg;
	}
	
	/**
	 * Reads the six counts in DashboardInfo's constructor order, each required to be a JSON
	 * integer; a parse failure maps to DashboardAPIError (502) rather than ParseAPIResponseError.
	 */
	private static DashboardInfo createDashBoardInfoFromJSON(String responseEntity) throws JalbeVikMobileException {
		DashboardInfo dashboardInfo = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseEntity);
			Integer optouts = (Integer)jsonObject.get("optouts");
			Integer optoutsAll = (Integer)jsonObject.get("optoutsAll");
			Integer interests = (Integer)jsonObject.get("interests");
			Integer interestsAll = (Integer)jsonObject.get("interestsAll");
			Integer participatingCompanies = (Integer)jsonObject.get("participatingCompanies");
			Integer adNetworks = (Integer)jsonObject.get("adNetworks");
			dashboardInfo = new DashboardInfo(optouts,optoutsAll,interests,interestsAll,participatingCompanies,adNetworks);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"Create error message object from JSON response failed.",e);
			throw new JalbeVikMobileException(ApiResponseStatus.DashboardAPIError.getCode(),ApiResponseStatus.DashboardAPIError.getDescription());
		}
		return dashboardInfo;
	}
}
