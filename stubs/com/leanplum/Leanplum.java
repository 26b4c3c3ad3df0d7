// Stand-in for the Leanplum SDK (its service is not reachable here): defined actions are triggered by push messages
// whose data names them under the key "lp_action", with the message's data over the defined defaults. Logs under
// the tag "Leanplum".
package com.leanplum;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Leanplum {

    /** The push data key naming the action a message triggers. */
    public static final String ACTION_KEY = "lp_action";

    static final String TAG = "Leanplum";

    private static final Map<String, ActionArgs> actionArgs = new HashMap<String, ActionArgs>();
    private static final Map<String, ActionCallback> actionCallbacks = new HashMap<String, ActionCallback>();
    private static Context context;

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext;
        LeanplumActivityHelper.trackActivities((Application) applicationContext.getApplicationContext());
    }

    public static Context getContext() {
        return context;
    }

    public static void defineAction(String name, int kind, ActionArgs args, ActionCallback callback) {
        actionArgs.put(name, args);
        actionCallbacks.put(name, callback);
    }

    /** With no service there are no variables to fetch and no downloads, so the handler runs at once. */
    public static void addOnceVariablesChangedAndNoDownloadsPendingHandler(VariablesChangedCallback callback) {
        callback.variablesChanged();
    }

    /** A push message: triggers the action its data names unless that action is muted. */
    static void handlePush(Context pushContext, Map<String, String> data) {
        String name = data.get(ACTION_KEY);
        if (name == null || !actionCallbacks.containsKey(name)) {
            return;
        }
        if (mutedActions(pushContext).contains(name)) {
            Log.i(TAG, "Action " + name + " is muted, not triggered");
            return;
        }
        runAction(name, data);
    }

    /** Runs a defined action with its defaults, each overridden by the value of the same name in data. */
    static boolean runAction(String name, Map<String, String> data) {
        ActionArgs args = actionArgs.get(name);
        if (args == null) {
            return false;
        }
        Map<String, Object> values = new HashMap<String, Object>(args.defaults);
        if (data != null) {
            for (String arg : args.defaults.keySet()) {
                if (data.containsKey(arg)) {
                    values.put(arg, data.get(arg));
                }
            }
        }
        Log.i(TAG, "Triggered action " + name);
        return actionCallbacks.get(name).onResponse(new ActionContext(name, values));
    }

    static void mute(String name) {
        Set<String> muted = new HashSet<String>(mutedActions(context));
        muted.add(name);
        context.getSharedPreferences("leanplum", Context.MODE_PRIVATE).edit().putStringSet("muted", muted).commit();
        Log.i(TAG, "Muted action " + name);
    }

    private static Set<String> mutedActions(Context anyContext) {
        SharedPreferences store = anyContext.getSharedPreferences("leanplum", Context.MODE_PRIVATE);
        return store.getStringSet("muted", new HashSet<String>());
    }

    static void track(String event) {
        Log.i(TAG, "Tracked " + event);
    }

    static void registerPushToken(String provider, String token) {
        Log.i(TAG, "Registered " + provider + " push token " + token);
    }
}
