/*
 * ScrollView that reports its vertical scroll position to one optional listener. Each public
 * constructor and method passes through DexBridge's "com.twitter" enabled check and StartTimeStats
 * timing. A public constructor logs and fetches the stats singleton, then delegates to a private
 * constructor with the same arguments plus those stats. That private constructor passes the
 * context through logAndStartMeasure inside super(...), so timing starts before ScrollView is
 * built, and stops it afterward. While the SDK is disabled, the listener cannot be set, scroll
 * changes still reach ScrollView but not the listener, and the view measures as 0 by 0.
 */
package com.twitter.sdk.android.tweetcomposer.internal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ObservableScrollView extends ScrollView {
    /**
     * Null until setScrollViewListener succeeds; while null, scroll changes produce no callback.
     */
    ScrollViewListener scrollViewListener;

    /**
     * Calls super first so ScrollView's own handling runs, then hands the listener only currentY;
     * the horizontal and old positions are dropped, so scrolling from y=40 to y=120 delivers 120.
     */
    protected void safedk_ObservableScrollView_onScrollChanged_de39cdc7df2483705e10d087e0af2208(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);
        if (this.scrollViewListener != null) {
            this.scrollViewListener.onScrollChanged(currentY);
        }
    }

    /**
     * Accepts null, which removes any earlier listener.
     */
    public void safedk_ObservableScrollView_setScrollViewListener_0aeb2dbdeea9df92324359fe4d3a8475(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        /**
         * Receives the new vertical offset after each scroll change.
         */
        void onScrollChanged(int scrollY);
    }

    // Runs before the superclass constructor: logs the call and starts timing if the SDK is enabled.
    private static <T> T logAndStartMeasure(String signature, T firstArgument) {
        Logger.d("Twitter|SafeDK: Execution> " + signature);
        DexBridge.startMeasureIfSDKEnabled("com.twitter|" + signature);
        // Returning the argument unchanged lets this call sit inside super's argument list; the
        // generic type keeps it a Context for ScrollView.
        return firstArgument;
    }

    // Runs before delegating to a private constructor: logs the call and fetches the timing stats.
    private static StartTimeStats logAndGetStats(String signature) {
        Logger.d("Twitter|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    /**
     * Each private constructor stops the measure with the same signature its public counterpart
     * and logAndStartMeasure use, so the start and stop keys line up.
     */
    private ObservableScrollView(Context context, StartTimeStats startTimeStats) {
        super(logAndStartMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;)V", context));
        startTimeStats.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;)V");
    }

    private ObservableScrollView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        super(logAndStartMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V", context), attrs);
        startTimeStats.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats) {
        super(logAndStartMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V", context), attrs, defStyleAttr);
        startTimeStats.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    private ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, StartTimeStats startTimeStats) {
        super(logAndStartMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V", context), attrs, defStyleAttr, defStyleRes);
        startTimeStats.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    public ObservableScrollView(Context context) {
        this(context, logAndGetStats("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;)V"));
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, logAndGetStats("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, logAndGetStats("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    }

    /**
     * The four-argument ScrollView constructor exists only from API 21; the annotation quiets lint
     * but does not guard the call, so callers must check the API level.
     */
    @TargetApi(21)
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, logAndGetStats("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Not logged or timed, unlike the other overrides.
        if (DexBridge.isSDKEnabled("com.twitter")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Calling setMeasuredDimension is required from onMeasure; skipping both it and super
            // would make Android throw IllegalStateException, and 0 by 0 makes the view take no
            // space.
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->onScrollChanged(IIII)V");
        if (DexBridge.isSDKEnabled("com.twitter")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->onScrollChanged(IIII)V");
            safedk_ObservableScrollView_onScrollChanged_de39cdc7df2483705e10d087e0af2208(currentX, currentY, oldX, oldY);
            instance.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->onScrollChanged(IIII)V");
            return;
        }
        // The disabled path still calls ScrollView's implementation so normal scroll bookkeeping
        // continues, but the listener is skipped.
        super.onScrollChanged(currentX, currentY, oldX, oldY);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        Logger.d("Twitter|SafeDK: Execution> Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->setScrollViewListener(Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView$ScrollViewListener;)V");
        // When disabled, the call does nothing and the field keeps whatever listener it had
        // before.
        if (DexBridge.isSDKEnabled("com.twitter")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.twitter", "Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->setScrollViewListener(Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView$ScrollViewListener;)V");
            safedk_ObservableScrollView_setScrollViewListener_0aeb2dbdeea9df92324359fe4d3a8475(scrollViewListener);
            instance.stopMeasure("Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView;->setScrollViewListener(Lcom/twitter/sdk/android/tweetcomposer/internal/util/ObservableScrollView$ScrollViewListener;)V");
        }
    }
}
