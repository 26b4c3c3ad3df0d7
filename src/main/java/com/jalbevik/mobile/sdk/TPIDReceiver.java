/*
 * Receives two broadcast actions and saves what they carry through JalbeVikSDKUtil. onReceive
 * returns at once when DexBridge reports the SDK disabled; otherwise it runs the handler between
 * startMeasure and stopMeasure. A TPID_CHANGE broadcast stores a newer TPID or removes the stored
 * one, and a PREFERENCE_CHANGE broadcast stores opt-outs and sets a preference flag. Static
 * helpers wrap the Intent getters, logging each call and substituting a DexBridge empty object, or
 * false, when the intent is null.
 */
package com.jalbevik.mobile.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

/**
 * 
 * This class is used to receive broadcasts which are sent by JalbeVik Android
 * SDK. Receiving broadcasts happen when tpid value of the same device
 * change or preferences of opting in/out ad networks change.
 * 
 */
public class TPIDReceiver extends BroadcastReceiver{

    /**
     * Assigned only when the static block finds the SDK enabled at class load; otherwise it stays
     * null for the log calls below.
     */
    public static String TAG;
    static{
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            StartTimeStats.getInstance().startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><clinit>()V");
            safedk_TPIDReceiver_clinit_f4b232d59aba97ec8260233cc39041e8();
            StartTimeStats.getInstance().stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><clinit>()V");
        }
    }

    public TPIDReceiver() {
        super();
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // The package name and method signature are joined with "|" into one argument, while
        // stopMeasure runs whether or not a measurement was started.
        DexBridge.startMeasureIfSDKEnabled("com.jalbevik.mobile.sdk|Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><init>()V");
        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDReceiver;-><init>()V");
    }
    
    static void safedk_TPIDReceiver_clinit_f4b232d59aba97ec8260233cc39041e8() {
        TAG = TPIDReceiver.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("JalbeVik|SafeDK: Execution> Lcom/jalbevik/mobile/sdk/TPIDReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.jalbevik.mobile.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.jalbevik.mobile.sdk", "Lcom/jalbevik/mobile/sdk/TPIDReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        safedk_TPIDReceiver_onReceive_94eececab166cc33617a58a71262fe13(context, intent);
        instance.stopMeasure("Lcom/jalbevik/mobile/sdk/TPIDReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void safedk_TPIDReceiver_onReceive_94eececab166cc33617a58a71262fe13(Context context, Intent intent) {
    	// Any other action returns early. With a null intent the getter yields DexBridge's empty
    	// string object, so equals is still called on a non-null value.
    	if(!safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent).equals("com.jalbevik.mobile.sdk.TPID_CHANGE") && !safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent).equals("com.jalbevik.mobile.sdk.PREFERENCE_CHANGE"))
    		return;
    		if(safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent).equals("com.jalbevik.mobile.sdk.TPID_CHANGE")){
           	 Log.d(TAG,"Broadcast received: com.jalbevik.mobile.sdk.TPID_CHANGE");
           	 TPID tpid = (TPID) safedk_Intent_getSerializableExtra_407de3ba5fc323277b95c301f8e72e0d(intent, "tpid");
           	 Log.d(TAG,"TPIDReceiver tpid: " + tpid);
           	 // Defaults to false, so a broadcast without this extra never deletes the stored TPID.
           	 boolean doNotWantTPID = safedk_Intent_getBooleanExtra_e6068b21c912ff007af22297aa28d38e(intent, "delete_tpid",false);
           	 int version = JalbeVikSDKUtil.getNumberOfTPIDChanges(context);
           	// A TPID is stored only if its renewal count exceeds the stored number of changes. For
           	// example, with 3 stored, an incoming count of 4 is saved, while 3 or less is ignored
           	// as stale or duplicate. A non-null TPID never triggers deletion, even with
           	// delete_tpid set.
           	if(tpid != null && version < tpid.getTimesRenewed()){
           		JalbeVikSDKUtil.storeTpid(context, tpid);
				}else if(tpid == null && true == doNotWantTPID){
					JalbeVikSDKUtil.unStoreTpid(context);	
				}
            }
            // A separate if rather than else, but an action equals at most one of the two strings,
            // so at most one branch runs per broadcast.
            if(safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent).equals("com.jalbevik.mobile.sdk.PREFERENCE_CHANGE")){
           	 Log.d(TAG,"Broadcast received: com.jalbevik.mobile.sdk.PREFERENCE_CHANGE");
           	 JalbeVikPreference pref = (JalbeVikPreference)safedk_Intent_getSerializableExtra_000c4feef9ffd789a1662a576bbef26d(intent, "preference");
           	 if(pref != null) {
           		// The flag is written before the opt-outs. A null preference extra leaves both
           		// untouched.
           		JalbeVikSDKUtil.storePrefFlag(context, true);
           	   	JalbeVikSDKUtil.storeOptOuts(context, pref);
           	   }
            }
    	
    	
    }

    /**
     * On a null intent, returns DexBridge's empty String object instead of null.
     */
    public static String safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }

    public static boolean safedk_Intent_getBooleanExtra_e6068b21c912ff007af22297aa28d38e(Intent intent, String name, boolean defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBooleanExtra(Ljava/lang/String;Z)Z");
        // A null intent gives false regardless of the defaultValue passed.
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(name, defaultValue);
    }

    /**
     * Handles the "preference" extra; it behaves like the tpid variant below, with a separate
     * wrapper for each call site.
     */
    public static Serializable safedk_Intent_getSerializableExtra_000c4feef9ffd789a1662a576bbef26d(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(name);
    }

    public static Serializable safedk_Intent_getSerializableExtra_407de3ba5fc323277b95c301f8e72e0d(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(name);
    }

}
