/*
 * A web view that starts in the STARTING_EXPANDED MRAID init state and holds a first-part
 * MRAIDImplementation, so that closing this view also closes that implementation. The
 * package-private constructor runs the private one, which sets both fields only when
 * DexBridge.startMeasureIfSDKEnabled returns true, and then calls stopMeasure. Close, touch
 * dispatch and measuring each check DexBridge for "com.appnexus". Close does its work in the
 * safedk_..._close_... method, with startMeasure called before it and stopMeasure after it.
 */
package com.appnexus.opensdk;

import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

class MRAIDTwoPartExpandWebView extends AdWebView {
	
	/**
	 * Set only in the private constructor, and only when startMeasureIfSDKEnabled returns true.
	 * Close calls its close right after closing this view.
	 */
	MRAIDImplementation firstPartImplementation;

    private MRAIDTwoPartExpandWebView(AdView adView, MRAIDImplementation imp, StartTimeStats startTimeInstance){
    	super(adView);
        Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;-><init>(Lcom/appnexus/opensdk/AdView;Lcom/appnexus/opensdk/MRAIDImplementation;)V");

        if(DexBridge.startMeasureIfSDKEnabled("com.appnexus|Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;-><init>(Lcom/appnexus/opensdk/AdView;Lcom/appnexus/opensdk/MRAIDImplementation;)V")) {
	    	// The string is picked by indexing MRAID_INIT_STATE_STRINGS with the enum ordinal, so
	    	// the array order must match the declaration order of MRAID_INIT_STATE.
	    	this.initialMraidStateString = MRAIDImplementation.MRAID_INIT_STATE_STRINGS[MRAIDImplementation.MRAID_INIT_STATE.STARTING_EXPANDED.ordinal()];
	    	this.firstPartImplementation = imp;
        }
    }
    MRAIDTwoPartExpandWebView(AdView adView, MRAIDImplementation imp){
        // The private constructor runs first and may start the measure. stopMeasure below ends it
        // only after every field assignment is done.
        this(adView,imp,StartTimeStats.getInstance());
        Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;-><init>(Lcom/appnexus/opensdk/AdView;Lcom/appnexus/opensdk/MRAIDImplementation;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;-><init>(Lcom/appnexus/opensdk/AdView;Lcom/appnexus/opensdk/MRAIDImplementation;)V");
    }

    void safedk_MRAIDTwoPartExpandWebView_close_7d6181ebd0df55c5eb60dec26e7f326a() {
        // This view is closed first, and only then is the first part's implementation told to
        // close.
        super.close();
        this.firstPartImplementation.close();
    }

    @Override
    void close() {
        Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;->close()V");
        // When the check fails, neither this view nor the first part is closed, and no measure is
        // started.
        if(!DexBridge.isSDKEnabled("com.appnexus")) {
            return;
        }

        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;->close()V");

        safedk_MRAIDTwoPartExpandWebView_close_7d6181ebd0df55c5eb60dec26e7f326a();

        startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/MRAIDTwoPartExpandWebView;->close()V");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DexBridge.isSDKEnabled("com.appnexus");
        DetectTouchUtils.webViewOnTouch(this, motionEvent);

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.appnexus")) {
            // A zero measured size keeps the view from taking any layout space when the check
            // fails.
            setMeasuredDimension(0, 0);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
