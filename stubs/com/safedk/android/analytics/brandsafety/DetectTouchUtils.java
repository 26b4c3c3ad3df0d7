// Stand-in for the SafeDK runtime's touch detection (an SDK monitor that is not served here): logs each touch.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

import com.safedk.android.utils.Logger;

public class DetectTouchUtils {

    public static void activityOnTouch(MotionEvent event) {
        Logger.d("DetectTouchUtils: activity touch " + MotionEvent.actionToString(event.getActionMasked()));
    }
}
