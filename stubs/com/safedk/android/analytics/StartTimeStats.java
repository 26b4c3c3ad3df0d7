// Stand-in for the SafeDK runtime's start-time statistics (an SDK monitor that is not served here):
// times each measured signature and logs how long it took.
package com.safedk.android.analytics;

import android.os.SystemClock;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class StartTimeStats {

    public enum LaunchStatus { LauncherActivity }

    private static final StartTimeStats INSTANCE = new StartTimeStats();

    private final Map<String, Long> started = new HashMap<String, Long>();
    private boolean launching;

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public synchronized void startMeasure(String sdkPackage, String signature) {
        started.put(signature, SystemClock.elapsedRealtime());
    }

    /**
     * Logs the time since the matching start; a stop without a start is ignored.
     */
    public synchronized void stopMeasure(String signature) {
        Long start = started.remove(signature);
        if (start != null) {
            Logger.d("StartTimeStats: " + signature + " took " + (SystemClock.elapsedRealtime() - start) + " ms"
                    + (launching ? " while launching" : ""));
        }
    }

    public synchronized void setLaunching(boolean launching, LaunchStatus status) {
        this.launching = launching;
        Logger.d("StartTimeStats: launching " + launching + " (" + status + ")");
    }
}
