// Stand-in for the JalbeVik REST service (not reachable here): an HTTP server on 127.0.0.1 that keeps TPIDs, their additional ids and preferences.
package com.jalbevik.stub;

import com.jalbevik.mobile.sdk.exception.ApiResponseStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the paths under "services/v1/" that JalbeVikSDK calls through JalbeVikService. A call with an access token it
 * did not issue, or naming a TPID it does not keep, gets an ErrorMessage JSON with the code
 * ApiResponseStatus gives it. A preference belongs to a TPID and an app ("" for the one not tied
 * to an app); the dashboard counts the opted-out entries of the former (opt-outs) and of the
 * latter (interests).
 */
public class JalbeVikRestService {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern TPID_PATH = Pattern.compile("tpid/([^/]+?)(/additional-ids)?\\.json");

    /** One TPID the service keeps. */
    static class Record {
        String key;
        long expirationDate;
        final Map<String, String> additionalIds = new HashMap<String, String>();
        final Map<String, Boolean> globalOptin = new HashMap<String, Boolean>();
        final Map<String, Map<String, Boolean>> preferences = new HashMap<String, Map<String, Boolean>>();
        String sessionToken;
    }

    private final HttpServer server;
    private final Map<String, Record> tpids = new LinkedHashMap<String, Record>();
    private final String accessToken;

    /** Starts on a free port of 127.0.0.1, issuing the given access token. */
    public JalbeVikRestService(String accessToken) throws IOException {
        this.accessToken = accessToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to hand to JalbeVikSDKUtil.setApiBaseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates a TPID linked to the given additional ids, as newTPID does; returns its key. */
    public synchronized String createTpid(Map<String, String> additionalIds) {
        Record r = new Record();
        r.key = UUID.randomUUID().toString();
        r.expirationDate = System.currentTimeMillis() + 365 * DAY;
        r.additionalIds.putAll(additionalIds);
        tpids.put(r.key, r);
        return r.key;
    }

    /** Sets a TPID's preference for an app (null: the one not tied to an app), as the opt-out page does. */
    public synchronized void setPreference(String tpid, String app, boolean globalOptin, Map<String, Boolean> values) {
        Record r = tpids.get(tpid);
        String appKey = app == null ? "" : app;
        r.globalOptin.put(appKey, globalOptin);
        r.preferences.put(appKey, new HashMap<String, Boolean>(values));
    }

    /** The key of the TPID an additional id is linked to, or null. */
    public synchronized String findTpid(String idName, String idValue) {
        for (Record r : tpids.values()) {
            if (idValue.equals(r.additionalIds.get(idName))) {
                return r.key;
            }
        }
        return null;
    }

    public synchronized Map<String, String> getAdditionalIds(String tpid) {
        return new HashMap<String, String>(tpids.get(tpid).additionalIds);
    }

    /** The session token last issued for a TPID. */
    public synchronized String getSessionToken(String tpid) {
        return tpids.get(tpid).sessionToken;
    }

    public synchronized int getTpidCount() {
        return tpids.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            synchronized (this) {
                body = answer(exchange);
            }
            if (body == null) {
                status = 204;
            }
        } catch (ServiceError e) {
            status = e.status.getCode();
            body = error(e.status);
        } catch (JSONException e) {
            status = 400;
            body = error(ApiResponseStatus.ParseAPIResponseError);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String error(ApiResponseStatus status) {
        try {
            return new JSONObject().put("responseCode", status.getCode())
                    .put("responseDescription", status.getDescription()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (!path.startsWith("services/v1/")) {
            throw new ServiceError(ApiResponseStatus.APIExecutionError);
        }
        path = path.substring("services/v1/".length());
        if (!accessToken.equals(q.get("access_token"))) {
            throw new ServiceError(ApiResponseStatus.InvalidAccessToken);
        }
        if (path.equals("tpid/by-additional-id.json")) {
            JSONArray list = new JSONArray(q.get("list"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < list.length() && found.length() == 0; i++) {
                JSONObject id = list.getJSONObject(i);
                String key = findTpid(id.getString("idName"), id.getString("idValue"));
                if (key != null) {
                    found.put(tpidJson(tpids.get(key)));
                }
            }
            return found.toString();
        }
        if (path.equals("tpid/newTPID.json")) {
            return tpidJson(tpids.get(createTpid(new HashMap<String, String>()))).toString();
        }
        if (path.equals("dashboard.json")) {
            return dashboard(record(q.get("tpid"))).toString();
        }
        Matcher m = Pattern.compile("(session/token/|preferences/)?" + TPID_PATH.pattern()).matcher(path);
        if (!m.matches()) {
            throw new ServiceError(ApiResponseStatus.APIExecutionError);
        }
        Record r = record(m.group(2));
        if ("session/token/".equals(m.group(1))) {
            r.sessionToken = UUID.randomUUID().toString();
            return new JSONObject().put("token", r.sessionToken)
                    .put("validBeforeDate", System.currentTimeMillis() + DAY).toString();
        }
        if ("preferences/".equals(m.group(1))) {
            return preferenceJson(r, q.get("app") == null ? "" : q.get("app")).toString();
        }
        if ("/additional-ids".equals(m.group(3))) {
            JSONArray ids = new JSONArray(readBody(exchange));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject id = ids.getJSONObject(i);
                r.additionalIds.put(id.getString("idName"), id.getString("idValue"));
            }
            return null;
        }
        return tpidJson(r).toString();
    }

    private Record record(String key) {
        Record r = key == null ? null : tpids.get(key);
        if (r == null) {
            throw new ServiceError(ApiResponseStatus.TpidNotFound);
        }
        return r;
    }

    private static JSONObject tpidJson(Record r) throws JSONException {
        return new JSONObject().put("tpidKey", r.key).put("expirationDate", r.expirationDate)
                .put("status", "ACTIVE").put("timesRenewed", 0);
    }

    private static JSONObject preferenceJson(Record r, String app) throws JSONException {
        JSONArray values = new JSONArray();
        Map<String, Boolean> prefs = r.preferences.get(app);
        if (prefs != null) {
            for (Map.Entry<String, Boolean> e : prefs.entrySet()) {
                values.put(new JSONObject().put("adnetwork", new JSONObject().put("shortKey", e.getKey()))
                        .put("optinFlag", e.getValue().booleanValue()));
            }
        }
        Boolean global = r.globalOptin.get(app);
        return new JSONObject().put("globalOptin", global == null || global.booleanValue())
                .put("tpid", tpidJson(r)).put("preferenceValueList", values);
    }

    /** Opted-out entries of a TPID's preference: all of them when its global opt-in is off. */
    private static int optouts(Record r, String app) {
        Map<String, Boolean> prefs = r.preferences.get(app);
        int count = 0;
        if (prefs != null) {
            boolean global = !Boolean.FALSE.equals(r.globalOptin.get(app));
            for (Boolean optin : prefs.values()) {
                count += !global || !optin.booleanValue() ? 1 : 0;
            }
        }
        return count;
    }

    private static int interests(Record r) {
        int count = 0;
        for (String app : r.preferences.keySet()) {
            count += app.isEmpty() ? 0 : optouts(r, app);
        }
        return count;
    }

    private JSONObject dashboard(Record mine) throws JSONException {
        int optoutsAll = 0;
        int interestsAll = 0;
        Set<String> apps = new HashSet<String>();
        Set<String> networks = new HashSet<String>();
        for (Record r : tpids.values()) {
            optoutsAll += optouts(r, "");
            interestsAll += interests(r);
            for (Map.Entry<String, Map<String, Boolean>> e : r.preferences.entrySet()) {
                if (e.getKey().isEmpty()) {
                    networks.addAll(e.getValue().keySet());
                } else {
                    apps.add(e.getKey());
                }
            }
        }
        return new JSONObject().put("optouts", optouts(mine, "")).put("optoutsAll", optoutsAll)
                .put("interests", interests(mine)).put("interestsAll", interestsAll)
                .put("participatingCompanies", apps.size()).put("adNetworks", networks.size());
    }


    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class ServiceError extends RuntimeException {
        final ApiResponseStatus status;

        ServiceError(ApiResponseStatus status) {
            super(status.getDescription());
            this.status = status;
        }
    }
}
