/*
 * Tests the JalbeVik SDK under Robolectric against the JalbeVikRestService created in setUp, whose
 * base URL is handed to JalbeVikSDKUtil. Each test seeds TPIDs and preferences on that service,
 * runs a TPIDService job through run, then checks three things: the result code, the result
 * Bundle, and what JalbeVikSDKUtil reads back from shared storage. Other tests drive the SDK's
 * broadcast receiver with the broadcast helper and the opt-out page client through onPageFinished.
 * setUp clears the inited flag before each test so every default job starts as a first run, and
 * tearDown stops the REST service.
 */
package com.jalbevik.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebView;

import com.jalbevik.stub.JalbeVikRestService;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JalbeVikSDKTest {

    private Application ctx;
    private JalbeVikRestService rest;
    /**
     * Holds the result code of the last job run. run sets it to -1 first, so a job that never
     * answers leaves -1.
     */
    private int code;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        rest = new JalbeVikRestService("tok");
        JalbeVikSDKUtil.setApiBaseUrl(rest.getBaseUrl());
        // The inited flag is set through a static call, so it outlives a single test; clearing it
        // stops one test's init from changing how the next default job behaves.
        JalbeVikSDKUtil.setHasInited(false);
    }

    @After
    public void tearDown() {
        rest.stop();
    }

    /** Runs a TPIDService job as its worker thread does; an interrupt cuts the 10 s wait short. */
    private Bundle run(String job, String client, String token, String anid) {
        // The anid additional id is what the REST service looks TPIDs up by (see findTpid("anid",
        // "C3") below), so the anid argument decides which seeded TPID a default job finds.
        AppInfo info = new AppInfo(client, "lotto", token);
        info.addAdditionalIds("anid", anid);
        // A one-element array lets the anonymous receiver hand its Bundle back, since a captured
        // local cannot be reassigned from inside it.
        final Bundle[] result = new Bundle[1];
        code = -1;
        Intent intent = new Intent(ctx, TPIDService.class).putExtra("app_info", info).putExtra("job", job)
                .putExtra("service_receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        code = resultCode;
                        result[0] = data;
                    }
                });
        // A null job is the default job. Only named jobs such as setPref and setInterest get the
        // interrupt set beforehand.
        if (job != null) {
            Thread.currentThread().interrupt();
        }
        ServiceController<TPIDService> service = Robolectric.buildService(TPIDService.class, intent).create();
        // onHandleIntent is called directly on the test thread rather than through startCommand,
        // so the whole job finishes before the next line.
        service.get().onHandleIntent(intent);
        service.destroy();
        // Clears any interrupt flag the job left set, so it cannot cut short a later wait in this
        // test or the next one.
        Thread.interrupted();
        // Runs whatever the job posted to the main looper before the caller checks storage or
        // broadcasts.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private String storedTpid() {
        TPID tpid = JalbeVikSDKUtil.getTpidFromSharedStorage(ctx);
        return tpid == null ? null : tpid.getKey();
    }

    /**
     * Makes a TPID with no additional ids on the server and stores it locally with zeros in its
     * other two fields, so later jobs act on it as the stored key.
     */
    private String serverTpid() {
        String t = rest.createTpid(Collections.<String, String>emptyMap());
        JalbeVikSDKUtil.storeTpid(ctx, new TPID(t, 0L, 0));
        return t;
    }

    @Test
    public void defaultJobFindsOrCreatesTheTpidAndStoresTokenAndDashboard() {
        String t = rest.createTpid(Map.of("anid", "A1"));
        rest.setPreference(t, null, true, Map.of("n1", false, "n2", false, "n3", true));
        String u = rest.createTpid(Map.of("anid", "B2"));
        rest.setPreference(u, null, false, Map.of("n1", true));
        rest.setPreference(u, "lotto", true, Map.of("sports", false));

        // anid A1 matches t, so the default job finds t instead of creating a TPID.
        Bundle b = run(null, "jalbevik01", "tok", "A1");
        assertEquals(0, code);
        assertEquals(t, b.getString("tpid"));
        assertEquals(t, storedTpid());
        assertEquals(rest.getSessionToken(t), b.getString("session_token"));
        assertTrue(JalbeVikSDKUtil.getSessionTokenFromSharedStorage(ctx).getValidBeforeDate().after(new Date()));
        // t opted out of n1 and n2 (both false), so your_optouts is 2; t sets no "lotto"
        // preferences, so your_interests is 0.
        assertEquals(Arrays.asList(2, 3, 0, 1), Arrays.asList(b.getInt("your_optouts"),
                b.getInt("all_optouts"), b.getInt("your_interests"), b.getInt("all_interests")));
        assertTrue(JalbeVikSDKUtil.hasInited());

        // Inited: a newly found GAID goes to the stored TPID, and its dashboard is stored.
        JalbeVikSDKUtil.storeTpid(ctx, new TPID(u, 0L, 0));
        // Clearing the "gaid" preferences makes the next job treat the device's GAID as newly
        // found.
        ctx.getSharedPreferences("gaid", 0).edit().clear().commit();
        b = run(null, "jalbevik01", "tok", "A1");
        assertEquals(Arrays.asList(1, 1), Arrays.asList(b.getInt("your_optouts"), b.getInt("your_interests")));
        assertEquals(JalbeVikSDKUtil.getGaidFromSharedStorage(ctx), rest.getAdditionalIds(u).get("gaid"));
        JalbeVikSDKUtil.storeTpid(ctx, new TPID(t, 0L, 0));

        // The stored key is looked up first; with none stored, ids nobody has make a new TPID.
        JalbeVikSDKUtil.setHasInited(false);
        // C3 matches no TPID, yet t comes back because the stored key is tried before the
        // additional ids.
        assertEquals(t, run(null, "jalbevik01", "tok", "C3").getString("tpid"));
        JalbeVikSDKUtil.unStoreAll(ctx);
        JalbeVikSDKUtil.setHasInited(false);
        b = run(null, "jalbevik01", "tok", "C3");
        // Three TPIDs now exist: t, u and the one just made for C3.
        assertEquals(3, rest.getTpidCount());
        assertEquals(rest.findTpid("anid", "C3"), b.getString("tpid"));
        assertEquals(rest.getSessionToken(b.getString("tpid")), b.getString("session_token"));
    }

    @Test
    public void setPrefJobStoresAndAnnouncesTheOptOuts() {
        String t = serverTpid();
        rest.setPreference(t, null, true, Map.of("n1", false, "n2", true, "n3", false));
        Bundle b = run("setPref", "jalbevik01", "tok", "A1");
        assertEquals(0, code);
        // n1 and n3 are the false entries, so they are the opt-outs, listed in that order.
        assertEquals(Arrays.asList("n1", "n3"), b.getStringArrayList("optout"));
        assertTrue(b.getBoolean("te-prefs"));
        assertEquals(2, b.getInt("your_optouts"));
        List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
        // The last broadcast sent carries the preference, whose values are strings, so n3's false
        // reads as "false".
        JalbeVikPreference pref = (JalbeVikPreference) sent.get(sent.size() - 1).getSerializableExtra("preference");
        assertEquals("false", pref.getPreferenceValueList().get("n3"));
    }

    @Test
    public void setInterestJobStoresTheAppsInterests() {
        String t = serverTpid();
        rest.setPreference(t, "lotto", true, Map.of("sports", false, "travel", true));
        Bundle b = run("setInterest", "jalbevik01", "tok", "A1");
        assertEquals(0, code);
        assertEquals(1, b.getInt("your_interests"));
        // The read default is true, so a false result shows interest_sports really was written
        // from sports=false.
        assertFalse(ctx.getSharedPreferences("interest", 0).getBoolean("interest_sports", true));
        assertTrue(ctx.getSharedPreferences("interest", 0).getBoolean("interest_travel", true));
        // The read default is false, so true shows the job set the te-interest flag.
        assertTrue(ctx.getSharedPreferences("te-interest", 0).getBoolean("te-interest", false));
    }

    /**
     * Actions are prefixed with the SDK package name. Idling the main looper delivers the
     * broadcast to the receiver before the caller asserts.
     */
    private void broadcast(String action, String extra, Serializable value, boolean delete) {
        ctx.sendBroadcast(new Intent("com.jalbevik.mobile.sdk." + action).putExtra(extra, value)
                .putExtra("delete_tpid", delete));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receiverStoresNewerTpidsAndPreferencesAndDeletes() {
        JalbeVikSDKUtil.storeTpid(ctx, new TPID("k1", 5L, "ACTIVE", 1));
        broadcast("TPID_CHANGE", "tpid", new TPID("k2", 6L, "ACTIVE", 2), false);
        assertEquals("k2", storedTpid());
        // k0's second field (7) is larger than k2's (6), yet k2 stays, so that field alone does
        // not make a TPID count as newer here.
        broadcast("TPID_CHANGE", "tpid", new TPID("k0", 7L, "ACTIVE", 1), false);
        assertEquals("k2", storedTpid());

        JalbeVikPreference pref = new JalbeVikPreference();
        pref.getPreferenceValueList().put("n1", "false");
        broadcast("PREFERENCE_CHANGE", "preference", pref, false);
        assertTrue(JalbeVikSDKUtil.getPrefFlag(ctx));
        assertFalse(JalbeVikSDKUtil.getStoredOptOut(ctx, "n1"));

        // A broadcast with delete_tpid true removes the stored TPID, marks the device as not
        // wanting one, and leaves n1 reading as opted out.
        broadcast("TPID_CHANGE", "none", null, true);
        assertNull(storedTpid());
        assertTrue(JalbeVikSDKUtil.doNotWantTPID(ctx));
        assertTrue(JalbeVikSDKUtil.getStoredOptOut(ctx, "n1"));
    }

    @Test
    public void finishedOptOutPageRefreshesPreferencesOnlyWhenTheInterfaceIsBroken() throws InterruptedException {
        String t = serverTpid();
        rest.setPreference(t, null, true, Map.of("n1", false));
        JalbeVikSDK sdk = new JalbeVikSDK(ctx, new AppInfo("jalbevik01", "lotto", "tok"));
        String page = rest.getBaseUrl() + "services/appview/optout/android/preference";
        // With the flag false, finishing the opt-out page triggers no refresh, so no opt-outs are
        // stored yet.
        new JStoJavaWebViewClient(false, sdk).onPageFinished(new WebView(ctx), page);
        assertEquals(Collections.emptyList(), sdk.getPreferenceOptouts());
        new JStoJavaWebViewClient(true, sdk).onPageFinished(new WebView(ctx), page);
        // getInfo refreshes on a worker thread, which sets the flag once the opt-outs are stored.
        for (int i = 0; i < 500 && !JalbeVikSDKUtil.getPrefFlag(ctx); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("n1"), sdk.getPreferenceOptouts());
    }

    @Test
    public void serviceErrorsSendCodeOneAndOtherClientsReadStoredValues() {
        // A token the service rejects gives result code 1, with the server's message under
        // ErrorMessage.
        Bundle b = run(null, "jalbevik01", "bad", "A1");
        assertEquals(1, code);
        assertEquals("Invalid access token.", b.getString("ErrorMessage"));

        JalbeVikSDKUtil.storeTpid(ctx, new TPID("k1", 5L, "ACTIVE", 1));
        JalbeVikSDKUtil.setHasInited(true);
        // k1 is stored and inited is true, but the server has no k1, so the job reports the
        // server's not-found error.
        assertEquals("Tpid not found.", run(null, "jalbevik01", "tok", "A1").getString("ErrorMessage"));

        // Client other01 gets code 0 and the stored k1 while the server still holds no TPID, so
        // this client is answered from stored values alone.
        b = run(null, "other01", "tok", "A1");
        assertEquals(0, code);
        assertEquals("k1", b.getString("tpid"));
        assertEquals(0, rest.getTpidCount());
    }
}
