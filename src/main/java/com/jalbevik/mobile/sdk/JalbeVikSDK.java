package com.jalbevik.mobile.sdk;

import android.content.Context;
import android.util.Log;

import com.jalbevik.mobile.sdk.exception.ApiResponseStatus;
import com.jalbevik.mobile.sdk.exception.JalbeVikMobileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the device's TPID, session token, dashboard, opt-outs and interests in step with the
 * JalbeVik service. The init calls throw the service's errors; the refresh calls log them and keep
 * the stored values.
 */
public class JalbeVikSDK {

    private static final String TAG = JalbeVikSDK.class.getName();

    private final Context context;
    private final AppInfo appInfo;

    public JalbeVikSDK(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    private JalbeVikService service() {
        return new JalbeVikService(appInfo.getAccessToken(), null, JalbeVikSDKUtil.getApiBaseUrl());
    }

    private Map<String, String> additionalIds() {
        Map<String, String> ids = appInfo.getAdditionalIds();
        return ids == null ? new HashMap<String, String>() : ids;
    }

    /**
     * Finds the device's TPID on the service, by the stored key, else by the additional ids, or
     * creates one; stores and announces it, then stores the session token and the dashboard.
     */
    void initialize() throws JalbeVikMobileException, IOException {
        JalbeVikService service = service();
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(context);
        if (tpid != null && !service.findTPID(tpid)) {
            tpid = null;
        }
        Map<String, String> ids = additionalIds();
        if (tpid == null && !ids.isEmpty()) {
            tpid = service.findTPIDByAdditionalId(ids);
            if (tpid != null) {
                service.associateAdditionalIds(ids, tpid.getKey());
            }
        }
        if (tpid == null) {
            tpid = service.createTPID(ids, "0");
        }
        if (tpid == null) {
            // The service answered without a TPID (204).
            throw new JalbeVikMobileException(ApiResponseStatus.APIExecutionError.getCode(),
                    ApiResponseStatus.APIExecutionError.getDescription());
        }
        JalbeVikSDKUtil.storeTpid(context, tpid);
        JalbeVikSDKUtil.notifyTPIDChanged(context, tpid);
        JalbeVikSDKUtil.storeSessionToken(context,
                service.getPreferenceTokenByTpid(tpid.getKey(), appInfo.getAppId()));
        initDashboard();
        JalbeVikSDKUtil.setHasInited(true);
    }

    /**
     * Adds the GAID that JalbeVikSDKUtil.initGAID found (it adds only a newly found one to the
     * AppInfo) to the stored TPID's additional ids.
     */
    void initGAID() throws JalbeVikMobileException {
        String gaid = additionalIds().get("gaid");
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(context);
        if (gaid != null && tpid != null) {
            Map<String, String> ids = new HashMap<String, String>();
            ids.put("gaid", gaid);
            service().associateAdditionalIds(ids, tpid.getKey());
        }
    }

    void initDashboard() throws JalbeVikMobileException {
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(context);
        if (tpid != null) {
            DashboardInfo dashboardInfo = service().getDashBoardInfo(tpid.getKey());
            if (dashboardInfo != null) {
                JalbeVikSDKUtil.storeDashBoardData(context, dashboardInfo);
            }
        }
    }

    void refreshStoredDashboard() {
        try {
            initDashboard();
        } catch (JalbeVikMobileException e) {
            Log.e(TAG, "Refresh dashboard failed: " + e.getMessage());
        }
    }

    /**
     * Stores the opt-outs of the TPID's preference (the one not tied to an app) and announces it.
     */
    void refreshStoredPreferences() {
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(context);
        if (tpid == null) {
            return;
        }
        try {
            JalbeVikPreference pref = service().getPreference(tpid.getKey(), null);
            if (pref != null) {
                JalbeVikSDKUtil.storeOptOuts(context, pref);
                JalbeVikSDKUtil.storePrefFlag(context, true);
                JalbeVikSDKUtil.notifyPreferenceChanged(context, pref);
            }
        } catch (JalbeVikMobileException e) {
            Log.e(TAG, "Refresh preferences failed: " + e.getMessage());
        }
    }

    /**
     * Stores the interests: the TPID's preference for this app, and announces them.
     */
    void refreshStoredInterests() {
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(context);
        if (tpid == null) {
            return;
        }
        try {
            JalbeVikPreference pref = service().getPreference(tpid.getKey(), appInfo.getAppId());
            if (pref != null) {
                JalbeVikInterest interest = new JalbeVikInterest(pref);
                JalbeVikSDKUtil.storeInterests(context, interest);
                JalbeVikSDKUtil.storeInterestFlag(context, true);
                JalbeVikSDKUtil.notifyInterestChanged(context, interest);
            }
        } catch (JalbeVikMobileException e) {
            Log.e(TAG, "Refresh interests failed: " + e.getMessage());
        }
    }

    /**
     * The stored opt-outs: the ad network short keys (or "global"), sorted.
     */
    List<String> getPreferenceOptouts() {
        ArrayList<String> optouts = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : JalbeVikSDKUtil.getAllStoredOptOut(context).entrySet()) {
            if (entry.getKey().startsWith("optout_") && Boolean.FALSE.equals(entry.getValue())) {
                optouts.add(entry.getKey().substring("optout_".length()));
            }
        }
        Collections.sort(optouts);
        return optouts;
    }

    /**
     * Called by the opt-out page once the user is done: takes in the preferences set there, on a
     * worker thread, as the page calls it on the UI thread, where Android refuses network calls.
     */
    public void getInfo() {
        new Thread(this::refreshStoredPreferences).start();
    }
}
