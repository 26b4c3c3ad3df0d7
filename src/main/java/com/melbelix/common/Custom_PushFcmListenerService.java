/*
 * Passes FCM token refreshes to the Leanplum superclass only while that SDK is enabled, and times
 * the call with StartTimeStats. onTokenRefresh hands itself to a static helper. The helper checks
 * the SDK, starts a measurement, calls the private super$ bridge and stops the measurement.
 */
package com.melbelix.common;

import com.leanplum.LeanplumPushFcmListenerService;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class Custom_PushFcmListenerService extends LeanplumPushFcmListenerService
{
	// The parameter only tells this constructor apart from the public one.
	private Custom_PushFcmListenerService(StartTimeStats stats)
	{
		super();
		Logger.d("Leanplum|SafeDK: Execution> Lcom/melbelix/common/Custom_PushFcmListenerService;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.leanplum|Lcom/melbelix/common/Custom_PushFcmListenerService;-><init>()V");
	}

	public Custom_PushFcmListenerService()
	{
		// The private constructor runs the superclass constructor and starts the measurement that
		// the stopMeasure below closes.
		this(StartTimeStats.getInstance());
		Logger.d("Leanplum|SafeDK: Execution> Lcom/melbelix/common/Custom_PushFcmListenerService;-><init>()V");
		StartTimeStats.getInstance().stopMeasure("Lcom/melbelix/common/Custom_PushFcmListenerService;-><init>()V");
	}
	
	@Override
	public void onTokenRefresh()
	{
		safedk_LeanplumPushFcmListenerService_onTokenRefresh_5724dc32070c18f9f77354ea415015e6(this);
	}

	// Runs the superclass call only while the Leanplum SDK is enabled, measuring its time.
	public static void safedk_LeanplumPushFcmListenerService_onTokenRefresh_5724dc32070c18f9f77354ea415015e6(LeanplumPushFcmListenerService service)
	{
		Logger.d("Leanplum|SafeDK: Call> Lcom/leanplum/LeanplumPushFcmListenerService;->onTokenRefresh()V");
		if (!DexBridge.isSDKEnabled("com.leanplum"))
		{
			return;
		}
		// The cast below requires service to be a Custom_PushFcmListenerService; any other
		// instance throws ClassCastException.
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.leanplum", "Lcom/leanplum/LeanplumPushFcmListenerService;->onTokenRefresh()V");
		((Custom_PushFcmListenerService) service).super$onTokenRefresh();
		instance.stopMeasure("Lcom/leanplum/LeanplumPushFcmListenerService;->onTokenRefresh()V");
	}

	/**
	 * Static helpers cannot use super, so the helper reaches the superclass method through this
	 * private bridge.
	 */
	private void super$onTokenRefresh()
	{
		super.onTokenRefresh();
	}
}
