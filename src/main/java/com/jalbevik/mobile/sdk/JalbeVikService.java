package com.jalbevik.mobile.sdk;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.jalbevik.mobile.sdk.exception.ApiResponseStatus;
import com.jalbevik.mobile.sdk.exception.ErrorMessage;
import com.jalbevik.mobile.sdk.exception.JalbeVikMobileException;
import com.jalbevik.mobile.sdk.exception.JalbeVikTokenException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <em>JalbeVikService.java</em>
 * <p/>
 * Main Trusted Tpid Service class exposes JalbeVik REST web services to a caller.
 */
class JalbeVikService {
    private static String TAG;

    private String accessToken;
    private String refreshToken;
    private String apiUrl;

    // SafeDK instrumentation: TAG is only set while the SDK is enabled.
    static {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/JalbeVikService;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/JalbeVikService;-><clinit>()V");
            safedk_JalbeVikService_clinit_b8c07cfa758e9320f3a2c7b49b85520b();
            instance.stopMeasure("Lcom/jalbevik/mobile/sdk/JalbeVikService;-><clinit>()V");
        }
    }

    static void safedk_JalbeVikService_clinit_b8c07cfa758e9320f3a2c7b49b85520b() {
        TAG = JalbeVikService.class.getName();
    }


    /**
     * Constructor for TPID Service object
     */
    public JalbeVikService(String accessToken,
                         String refreshToken, String apiUrl) {
        super();
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.apiUrl = apiUrl;

    }


    /**
     * Search for an existing Tpid key value
     *
     * @param tpid Tpid object which contains a valid token key
     * @return boolean which indicates existing or not
     * @throws JalbeVikMobileException if TPID Service call return error.
     */
    boolean findTPID(TPID tpid) throws JalbeVikMobileException {
        TPID retrievedTpid = null;
        boolean ret = true;
        Log.d(TAG, "About to retrive Tpid: " + tpid);
        try {
            // apiUrl must end with a slash, because service paths are appended with no separator.
            // Keys and tokens are appended as given, without URL encoding.
            String url = apiUrl + "services/v1/tpid/"
                    + tpid.getKey() + ".json?"
                    + "access_token=" + accessToken
                    + "&type=" + JalbeVikSDKUtil.findDeviceVersion();

            retrievedTpid = (TPID) callRESTService("get",
                    url, "tpid", null);
            Log.d(TAG, "tpid=" + retrievedTpid);
        } catch (JalbeVikMobileException e) {

            Log.e(TAG, "Get exception: " + e.getMessage());
            ErrorMessage errMsg = e.getErrorMessage();

            if (errMsg.getResponseCode() != ApiResponseStatus.TpidNotFound.getCode()) {
                Log.e(TAG, "Get exception: " + errMsg.getResponseCode());
                throw new JalbeVikMobileException(errMsg.getResponseCode(),
                        errMsg.getResponseDescription());
            } else {
                Log.d(TAG, "Get exception: " + errMsg.getResponseCode());
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Search for an existing Tpid key value by additional IDs
     *
     * @param additionalIds Map which contains valid additionalId key/value pairs.
     * @return TPID object found for the additional ids, or null
     * @throws JalbeVikMobileException if TPID Service call return error.
     */
    TPID findTPIDByAdditionalId(Map<String, String> additionalIds)
            throws JalbeVikMobileException {
        Log.d(TAG, "About to retrive Tpid by additional ids.");

        // Each map entry becomes {"idName": key, "idValue": value}. For example, {"a":"1"} becomes
        // [{"idName":"a","idValue":"1"}]. An empty map sends "[]".
        Set<Map.Entry<String, String>> entries = additionalIds.entrySet();
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        for (Map.Entry<String, String> id : entries) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("idName", id.getKey());
                jsonObject.put("idValue", id.getValue());
                jsonList.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Create Additional JSON object failed.", e);
                throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),
                        ApiResponseStatus.ParseAPIResponseError.getDescription());
            }
        }


        JSONArray jsonArray = new JSONArray(jsonList);
        String jsonArrayString = null;
        try {
            // The array travels in the query string, so it is URL-encoded. "[]" becomes "%5B%5D".
            // UTF-8 is a charset every JVM must support.
            jsonArrayString = URLEncoder.encode(jsonArray.toString(), "UTF-8");
            Log.d(TAG, "findTPIDByAdditionalId JsonArrayString : " + jsonArrayString);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            Log.e(TAG, "Get exception: " + e.getMessage());
            throw new JalbeVikMobileException(ApiResponseStatus.APIExecutionError.getCode(),
                    ApiResponseStatus.APIExecutionError.getDescription());
        }

        String url = apiUrl + "services/v1/tpid/by-additional-id.json?"
                + "access_token=" + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&list=" + jsonArrayString;
        // The URL carries the access token, so it is masked before logging.
        Log.d(TAG, "findTPIDByAdditionalId url : " + maskTokens(url));

        return (TPID) callRESTService("get", url, "tpid", null);

    }

    /**
     * Create a new Tpid key/value object
     *
     * @return TPID object with active token key.
     * @throws JalbeVikMobileException if TPID Service call return error.
     */
    TPID createTPID(Map<String, String> additionalIds, String mode) throws JalbeVikMobileException {
        TPID tpid = null;

        Log.d(TAG, "About to create Tpid.");

        String url = apiUrl + "services/v1/tpid/newTPID.json?"
                + "access_token=" + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=" + mode;

        tpid = (TPID) callRESTService("get", url, "tpid", null);

        // The ids are linked in a second POST, only when the map is non-empty and a TPID came
        // back. If that POST throws, the new TPID is not returned.
        if (additionalIds != null && additionalIds.size() > 0 && tpid != null) {
            associateAdditionalIds(additionalIds, tpid.getKey());
        }

        Log.d(TAG, "tpid=" + tpid);
        return tpid;
    }

    /**
     * Makes a TPID locally with no network call: a random UUID key, an expiry 365 days after now,
     * status "NEW" and 0 as the last argument.
     */
    TPID createTPID() throws JalbeVikMobileException {
        TPID tpid = null;

        Log.d(TAG, "About to create Tpid.");
        Date issueDate = new Date();
        Date expirationDate = null;
        expirationDate = JalbeVikSDKUtil.daysAfter(issueDate, 365);
        tpid = new TPID(UUID.randomUUID().toString(), expirationDate.getTime(), "NEW", 0);
        Log.d(TAG, "tpid=" + tpid.getKey());
        return tpid;
    }

    /**
     * Reissue the existing TPID key/value
     *
     * @param existingTpid which contains the existing valid token.
     * @return TPID object which contain a new Tpid value.
     * @throws JalbeVikMobileException if TPID Service call return error.
     */
    TPID resetTPID(String existingTpid) throws JalbeVikMobileException {
        Log.d(TAG, "Reissue Tpid:" + existingTpid);

        String url = apiUrl + "services/v1/tpid/renewTPID.json?"
                + "access_token=" + accessToken
                + "&oldTpidKey=" + existingTpid
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=0";
        // Renewal is sent as PUT. The server returns the replacement TPID.
        return (TPID) callRESTService("put", url, "tpid", null);
    }

    /**
     * Delete Tpid key from the Trusted Tpid database
     *
     * @param tpid key/value which contains the existing valid token.
     * @return TPID object which contain a status.
     * @throws JalbeVikMobileException if TPID Service call return error.
     * @throws JalbeVikTokenException
     */
    TPID deleteTPID(String tpid)
            throws JalbeVikMobileException, JalbeVikTokenException {
        Log.d(TAG, "Delete Tpid:" + tpid);
        String url = apiUrl + "services/v1/tpid/" + tpid
                + "/revoke.json?"
                + "access_token=" + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=0";
        // Revocation is a PUT on the key's own path, not a DELETE.
        return (TPID) callRESTService("put", url, "tpid", null);
    }

    /**
     * Merge source Tpid to target Tpid
     *
     * @param source Tpid key/value which contains the existing valid token.
     * @return TPID object which contain a status.
     * @throws JalbeVikMobileException if TPID Service call return error.
     * @throws JalbeVikTokenException
     */
    TPID mergeTPID(String source, String target)
            throws JalbeVikMobileException, JalbeVikTokenException {
        Log.d(TAG, "source Tpid:" + source
                + ", target Tpid: " + target);
        String url = apiUrl + "services/v1/tpid/moveTPID.json?"
                + "sourceTpid=" + source
                + "&targetTpid=" + target
                + "&access_token="
                + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=0";
        return (TPID) callRESTService("put", url, "tpid", null);
    }

    /**
     * Search for an Dashboard info
     *
     * @param tpid Tpid key value
     * @return DashboardInfo which contains all counts.
     * @throws JalbeVikMobileException if TPID Service call return error.
     * @throws JalbeVikTokenException
     */
    DashboardInfo getDashBoardInfo(String tpid) throws JalbeVikMobileException,
            JalbeVikTokenException {
        Log.d(TAG, "Dashboard Tpid:" + tpid);
        String url = apiUrl + "services/v1/dashboard.json?" + "tpid=" + tpid
                + "&access_token=" + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=0";
        return (DashboardInfo) callRESTService("get", url, "dashboard", null);
    }

    /**
     * Get an encrypted Preference Token based on the client pid
     *
     * @param jsonStr JSON input to be encrypted
     * @param pid     client pid
     * @return encrypted Preference Token or null
     * @throws JalbeVikMobileException if TPID Service call return error.
     * @throws JalbeVikTokenException
     */
    String getPreferenceTokenByPid(String jsonStr, String pid) throws JalbeVikMobileException,
            JalbeVikTokenException {
        String encodedJson = null;
        String ret = null;

        Log.d(TAG, "PID:" + pid);
        Log.d(TAG, "RemoteToken jsonStr : " + jsonStr);


        try {
            // jsonStr goes into the "input" query parameter, so it must be URL-encoded first.
            encodedJson = URLEncoder.encode(jsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.d(TAG, "encodedInput:" + encodedJson);

        String url = apiUrl + "services/v1/encrypt/encrypt/pid?pid="
                + pid + "&input=" + encodedJson + "&access_token="
                + accessToken + "&type=" + JalbeVikSDKUtil.findDeviceVersion()
                + "&mode=0";

        Log.d(TAG, " getPreferenceTokenByPid URL: " + maskTokens(url));

        // The "string" converter name makes the encrypted token come back as a String.
        ret = (String) (callRESTService("get", url, "string", null));

        return ret;
    }

    /**
     * Create an association between additionalIds and an existing Tpid
     *
     * @param additionalIds a map contains type/value additionalIds
     * @param tpid          the Tpid key the additionalIds wants to associate to
     * @throws JalbeVikMobileException
     */
    void associateAdditionalIds(Map<String, String> additionalIds, String tpid)
            throws JalbeVikMobileException {
        Log.d(TAG, "Associate additionalIds.");
        Set<Map.Entry<String, String>> entries = additionalIds.entrySet();
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        // Unlike the lookup body, each entry here also carries the owning "tpid".
        for (Map.Entry<String, String> id : entries) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("idName", id.getKey());
                jsonObject.put("idValue", id.getValue());
                jsonObject.put("tpid", tpid);
                jsonList.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Create Additional JSON object failed.", e);
                throw new JalbeVikMobileException(ApiResponseStatus.ParseAPIResponseError.getCode(),
                        ApiResponseStatus.ParseAPIResponseError.getDescription());
            }


        }


        String additionIdUrl = apiUrl + "services/v1/tpid/" + tpid
                + "/additional-ids.json?"
                + "access_token=" + accessToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion();

        // Sent as the POST body, not the query, so it is not URL-encoded. Because the URL contains
        // ".json?", callRESTService sends JSON headers.
        JSONArray jsonArray = new JSONArray(jsonList);
        String jsonArrayString = jsonArray.toString();
        Log.d(TAG, "additionIdUrl url : " + maskTokens(additionIdUrl));
        callRESTService("post",
                additionIdUrl, null, jsonArrayString);
    }

    /**
     * Get Preference token based on the give TPID value
     *
     * @param tpid Tpid key value
     * @param app  AppId
     * @return SessionToken Object or Null
     * @throws JalbeVikMobileException
     */
    SessionToken getPreferenceTokenByTpid(String tpid, String app)
            throws JalbeVikMobileException {
        Log.d(TAG, "About get session temp token.");
        SessionToken ret = null;

        String url = apiUrl;
        url += "services/v1/session/token/tpid/" + tpid + ".json?";
        url += "app=" + app;
        url += "&access_token=" + accessToken;
        url += "&type=" + JalbeVikSDKUtil.findDeviceVersion();

        ret = (SessionToken) callRESTService("get", url,
                "session_token", null);

        return ret;
    }

    /**
     * Get Full Prerefence datail based on the give TPID value
     *
     * @param tpid Tpid key value
     * @param app  AppId
     * @return JalbeVikPreference Object or Null
     * @throws JalbeVikMobileException
     */
    JalbeVikPreference getPreference(String tpid, String app)
            throws JalbeVikMobileException {
        Log.d(TAG, "About get preferencce on tpid: " + tpid);
        JalbeVikPreference ret = null;
        String url = apiUrl;
        url += "services/v1/preferences/tpid/" + tpid + ".json?";
        url += "access_token=" + accessToken;
        // "app" is added only when non-blank; null, "" and "  " all omit it.
        if (app != null && !app.trim().equals("")) {
            url += "&app=" + app;
        }

        url += "&type=" + JalbeVikSDKUtil.findDeviceVersion();

        ret = (JalbeVikPreference) callRESTService("get", url,
                "preference", null);

        return ret;
    }

    /**
     * Refresh the existing Access Token
     *
     * @return the new access token, or null
     * @throws JalbeVikMobileException
     */
    String refreshAccessToken() throws JalbeVikMobileException {
        // The local variable shadows the field, so the stored accessToken is not updated. Callers
        // must keep the returned token themselves.
        Log.d(TAG, "About to refresh the access token.");
        String accessToken = null;
        String url = apiUrl + "services/v1/token/refresh.json?"
                + "refresh_token=" + this.refreshToken
                + "&type=" + JalbeVikSDKUtil.findDeviceVersion();

        accessToken = (String) (callRESTService("get", url,
                "access_token", null));

        return accessToken;
    }

    /**
     * Call TPID REST web service.
     *
     * @param methodType    get, put or post; anything other than put and post is sent as get
     * @param url           TPID web serivce URL
     * @param createObjName Object Name which expected to be parsed from web service return payload
     * @param submitStr     request body for post calls
     * @return the parsed object, or null
     * @throws JalbeVikMobileException
     */
    private Object callRESTService(String methodType, String url,
                                   String createObjName, String submitStr)  {
        HttpResponse response = null;
        Object result = null;

        Log.d(TAG, "url=" + maskTokens(url));
        DefaultHttpClient client = null;
        try {
            client = getThreadSafeClient();

            // Method names match case-insensitively, and any value other than put or post is sent
            // as GET.
            if (methodType.equalsIgnoreCase("put")) {
                response = client.execute(new HttpPut(url));
            } else if(methodType.equalsIgnoreCase("post")){
                HttpPost postRequest = new HttpPost(url);
                // POST headers follow the URL: JSON when it contains ".json?", XML otherwise. The
                // body is sent as given either way.
                if(url.indexOf(".json?") > 0){
                    postRequest.setHeader("Accept", "application/json");
                    postRequest.setHeader("Content-type", "application/json");
                }else{
                    postRequest.setHeader("Accept", "application/xml");
                    postRequest.setHeader("Content-type", "application/xml");
                }
                // submitStr must be non-null for POST calls.
                postRequest.setEntity(new StringEntity(submitStr, "UTF-8"));

                response = client.execute(postRequest);
            } else {
                response = client.execute(new HttpGet(url));
            }

            if (response != null) {
                StatusLine status = response.getStatusLine();
                // 200 parses the object named by createObjName, 204 leaves the result null, and
                // any other status is parsed as an ErrorMessage and thrown with its code.
                if (status.getStatusCode() == HttpStatus.SC_OK) {
                    Log.d(TAG, "Response return 200.");
                    result = JSONResponseConverter
                            .convertObjectFromJsonResponse(createObjName, response);
                } else if(status.getStatusCode() == HttpStatus.SC_NO_CONTENT){
                    Log.d(TAG, "Response return 204.");
                }else {
                    Log.d(TAG, "Response return code: " + status.getStatusCode()
                            + ", Reason Phrase: " + status.getReasonPhrase());
                    ErrorMessage eMsg = (ErrorMessage) JSONResponseConverter
                            .convertObjectFromJsonResponse("ErrorMessage", response);
                    throw new JalbeVikMobileException(eMsg.getResponseCode(),
                            eMsg.getResponseDescription());
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Service call failed:" + maskTokens(url), e);
            e.fillInStackTrace();
            // Network failures are reported only as APIExecutionError; the original exception is
            // logged, not attached.
            throw new JalbeVikMobileException(ApiResponseStatus.APIExecutionError.getCode(),
                    ApiResponseStatus.APIExecutionError.getDescription());

        } catch (JalbeVikMobileException e) {
            throw e;
        } catch(RuntimeException e){
            Log.e(TAG, "Service call Runtime exception failed:" + maskTokens(url), e);
            e.fillInStackTrace();

        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Hide access and refresh token values in a URL before it is logged.
     */
    private static String maskTokens(String url) {
        if (url == null) {
            return null;
        }
        // Masks each token value up to the next "&". For example, "x?access_token=abc&type=2"
        // becomes "x?access_token=***&type=2".
        return url.replaceAll("(access_token|refresh_token)=[^&]*", "$1=***");
    }


    /**
     * Generate a HttpClient object which can be used to support multithread client calls.
     *
     * @return a DefaultHttpClient backed by a thread-safe connection manager
     */
    static DefaultHttpClient getThreadSafeClient() {

        // This first client only lends its params and scheme registry to the client built next.
        // That client uses a thread-safe connection manager, and every call gets a new one, which
        // callRESTService shuts down once the call is done, so connections are not pooled across calls.
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(
                params, mgr.getSchemeRegistry()), params);
        return client;
    }

}
