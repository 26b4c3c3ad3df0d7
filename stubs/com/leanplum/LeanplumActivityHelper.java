// Stand-in for Leanplum's activity helper (the Leanplum SDK is not served here): queued work runs while one of the
// app's activities is active (resumed).
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.ArrayList;
import java.util.List;

public class LeanplumActivityHelper {

    private static Application application;
    private static boolean active;
    private static final List<VariablesChangedCallback> queued = new ArrayList<VariablesChangedCallback>();

    public static void queueActionUponActive(VariablesChangedCallback callback) {
        if (active) {
            callback.variablesChanged();
        } else {
            queued.add(callback);
        }
    }

    /**
     * Follows the app's activities from the first Leanplum call on. That call comes from the game's scripts, which
     * run only while the game's activity is in front, so an activity counts as active from there.
     */
    static void trackActivities(final Application app) {
        if (app == application) {
            return;
        }
        application = app;
        active = true;
        queued.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (application != app) {
                    return;
                }
                active = true;
                List<VariablesChangedCallback> ready = new ArrayList<VariablesChangedCallback>(queued);
                queued.clear();
                for (VariablesChangedCallback callback : ready) {
                    callback.variablesChanged();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (application == app) {
                    active = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
