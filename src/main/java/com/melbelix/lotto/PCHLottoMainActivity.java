/*
 * Serves as the launcher activity on top of the UniWebView AndroidPlugin, sending each lifecycle
 * callback to the superclass only while that SDK is enabled and timing it with StartTimeStats.
 * When the SDK is disabled, onCreate and onNewIntent run the plain superclass step and then finish
 * the activity. Otherwise onCreate quits any inherited mUnityPlayer, runs the superclass onCreate
 * and keeps the system NotificationManager for clearNotifications. On the same enabled path,
 * onStart records the launch intent's data string as the launch URL, and onNewIntent forwards
 * incoming intents to the Firebase MessageForwardingService. Private super$ bridges let the static
 * helpers reach superclass methods.
 */
package com.melbelix.lotto;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.MotionEvent;

import com.google.firebase.messaging.MessageForwardingService;
import com.onevcat.uniwebview.AndroidPlugin;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.UniWebViewNotificationsBridge;
import com.safedk.android.utils.Logger;

public class PCHLottoMainActivity extends AndroidPlugin
{
	// GLOBALS
	private static String sz_LaunchURL = null;
	/**
	 * Static, so it outlives any one activity; it is taken from the application context. It stays
	 * null until the enabled onCreate path sets it, so clearNotifications does nothing before
	 * then.
	 */
	private static NotificationManager notificationManager = null;

	/**
	 * Runs its helper under a measurement only when UniWebView is enabled; either way
	 * notificationManager starts as null.
	 */
	static
	{
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.onevcat.uniwebview", "Lcom/melbelix/lotto/PCHLottoMainActivity;-><clinit>()V");
			safedk_PCHLottoMainActivity_clinit_231fed6dbf367b3677bffa3854039795();
			instance.stopMeasure("Lcom/melbelix/lotto/PCHLottoMainActivity;-><clinit>()V");
		}
	}

	// The parameter only tells this constructor apart from the public one.
	private PCHLottoMainActivity(StartTimeStats stats)
	{
		super();
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.onevcat.uniwebview|Lcom/melbelix/lotto/PCHLottoMainActivity;-><init>()V");
	}

	public PCHLottoMainActivity()
	{
		// Chaining to the private constructor runs the superclass constructor and starts the
		// measurement that the stopMeasure below ends.
		this(StartTimeStats.getInstance());
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;-><init>()V");
		StartTimeStats.getInstance().stopMeasure("Lcom/melbelix/lotto/PCHLottoMainActivity;-><init>()V");
	}

	static void safedk_PCHLottoMainActivity_clinit_231fed6dbf367b3677bffa3854039795()
	{
		notificationManager = null;
	}

	// MANUAL FUNCS
	public static String getLaunchURL()
	{
		// Returns null until some onStart has seen an intent with a non-empty data string; the
		// value is static, so it lasts across activity instances in the process.
		return sz_LaunchURL;
	}

	private static void setLaunchURL(String _candidate)
	{
		// Null or empty candidates are ignored, so the last non-empty URL stays: after a start
		// with a URL and a later start with no data, getLaunchURL still returns the first URL.
		if(_candidate != null && !_candidate.isEmpty())
		{
			sz_LaunchURL = _candidate;
		}
	}

	// OVERRIDDEN FUNCS
	@Override
	protected void attachBaseContext(Context in_base)
	{
	    // MultiDex.install needs the attached base context, so it follows the superclass call.
	    // With UniWebView disabled the superclass call still runs, as an activity needs its base context.
	    if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
	    {
	        super.attachBaseContext(in_base);
	    }
	    // When enabled, this wrapper makes the one superclass call; when disabled it returns at
	    // once. The base context is therefore attached once in either case, as long as both
	    // enabled checks give the same answer.
	    safedk_AndroidPlugin_attachBaseContext_fc46d84b536ebb178541ef948a06e187(this, in_base);
	    MultiDex.install(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;->onNewIntent(Landroid/content/Intent;)V");
		// In the disabled case the activity handles the intent as its superclass would and then
		// closes itself, without forwarding anything.
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			super.onNewIntent(intent);
			finish();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview",
				"Lcom/melbelix/lotto/PCHLottoMainActivity;->onNewIntent(Landroid/content/Intent;)V");
		// On this path the intent is only forwarded; the superclass onNewIntent does not run.
		safedk_PCHLottoMainActivity_onNewIntent_c64c6fb1ae35c74c178ecac1f32358c4(intent);
		instance.stopMeasure("Lcom/melbelix/lotto/PCHLottoMainActivity;->onNewIntent(Landroid/content/Intent;)V");
	}

	protected void safedk_PCHLottoMainActivity_onNewIntent_c64c6fb1ae35c74c178ecac1f32358c4(Intent intent)
	{
		// FORWARD THE INTENT TO FIREBASE MESSAGING
		Intent newIntent = new Intent(this, MessageForwardingService.class);
		// The new intent targets MessageForwardingService with the RECEIVE action and carries the
		// incoming intent's extras and data URI, so the service gets the same extras and data that
		// the activity received.
		safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(newIntent, "com.google.android.c2dm.intent.RECEIVE");
		safedk_Intent_putExtras_0f8aaff0467087bf7ff6aa58283e560e(newIntent, intent);
		safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(newIntent,
				safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(intent));
		safedk_PCHLottoMainActivity_startService_1831b5040be41d5c0b48a724948aabbd(this, newIntent);
	}

	@Override
	protected void onStop()
	{
		// The superclass onStop runs only through this helper, which skips it while UniWebView is
		// disabled.
		safedk_AndroidPlugin_onStop_ca92d2193054d38f6d4f31a6935a6502(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent _event)
	{
		DexBridge.isSDKEnabled("com.onevcat.uniwebview");
		// Passes every touch to DetectTouchUtils before normal dispatch; the superclass result is
		// returned unchanged.
		DetectTouchUtils.activityOnTouch(_event);
		return super.dispatchTouchEvent(_event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;->onCreate(Landroid/os/Bundle;)V");
		// With UniWebView disabled the activity runs the plain superclass onCreate and closes
		// right away, so notificationManager is never set on that path.
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview",
				"Lcom/melbelix/lotto/PCHLottoMainActivity;->onCreate(Landroid/os/Bundle;)V");
		safedk_PCHLottoMainActivity_onCreate_e767a7faebb90f096f8a3c562246d818(savedInstanceState);
		instance.stopMeasure("Lcom/melbelix/lotto/PCHLottoMainActivity;->onCreate(Landroid/os/Bundle;)V");
	}

	public void safedk_PCHLottoMainActivity_onCreate_e767a7faebb90f096f8a3c562246d818(Bundle savedInstanceState)
	{
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/melbelix/lotto/PCHLottoMainActivity;->onCreate(Landroid/os/Bundle;)V");
		// Marks the app as launching from this activity; onStart and the enabled onDestroy path
		// set the flag back to false.
		StartTimeStats.getInstance().setLaunching(true, StartTimeStats.LaunchStatus.LauncherActivity);
		safedk_PCHLottoMainActivity_onCreate_e767a7faebb90f096f8a3c562246d818(this, savedInstanceState);
	}

	private static void safedk_PCHLottoMainActivity_onCreate_e767a7faebb90f096f8a3c562246d818(PCHLottoMainActivity activity,
			Bundle savedInstanceState)
	{
		// An inherited mUnityPlayer still present at this point is quit and cleared before the
		// superclass onCreate runs.
		if (activity.mUnityPlayer != null)
		{
			activity.mUnityPlayer.quit();
			activity.mUnityPlayer = null;
		}
		// Skipped while UniWebView is disabled; notificationManager is assigned right after this
		// call, on this enabled path only.
		safedk_AndroidPlugin_onCreate_d3d63c47012b95fe3d3fd0d5da871247(activity, savedInstanceState);
		
		// Initialize notificationManager here for clearNotifications
		notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onDestroy()
	{
		Logger.d("UniWebView|SafeDK: Execution> Lcom/melbelix/lotto/PCHLottoMainActivity;->onDestroy()V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			// With UniWebView disabled only the superclass onDestroy runs, without a measurement.
			super.onDestroy();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview", "Lcom/melbelix/lotto/PCHLottoMainActivity;->onDestroy()V");
		safedk_PCHLottoMainActivity_onDestroy_62d22a5bd9e8507a25ca916e25c4d49f();
		instance.stopMeasure("Lcom/melbelix/lotto/PCHLottoMainActivity;->onDestroy()V");
	}

	protected void safedk_PCHLottoMainActivity_onDestroy_62d22a5bd9e8507a25ca916e25c4d49f()
	{
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/melbelix/lotto/PCHLottoMainActivity;->onDestroy()V");
		safedk_PCHLottoMainActivity_onDestroy_62d22a5bd9e8507a25ca916e25c4d49f(this);
		// Cleared after the superclass onDestroy, mirroring the true value set in onCreate.
		StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
	}

	private static void safedk_PCHLottoMainActivity_onDestroy_62d22a5bd9e8507a25ca916e25c4d49f(PCHLottoMainActivity activity)
	{
		safedk_AndroidPlugin_onDestroy_797a9da24a823ce9ea8fd693ff9de715(activity);
	}
	
	public static void clearNotifications()
	{	
		// Does nothing until an enabled onCreate has stored the manager, for example when called
		// before the activity is created.
		if(notificationManager != null)
		{
			UniWebViewNotificationsBridge.notificationManagerCancelAll(notificationManager);
		}
	}

	@Override
	public void onStart() 
	{
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/melbelix/lotto/PCHLottoMainActivity;->onStart()V");
		// onStart has no enabled check of its own: the superclass step inside is skipped when
		// UniWebView is disabled, but the launch URL is still read and the launching flag is still
		// cleared.
		safedk_PCHLottoMainActivity_onStart_a9c137368488d03905448f6f6b81ad24(this);
		StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
	}

	private static void safedk_PCHLottoMainActivity_onStart_a9c137368488d03905448f6f6b81ad24(PCHLottoMainActivity activity)
	{
		safedk_AndroidPlugin_onStart_969c8c0f66440af96991a5d3d026eba8(activity);
		// Reads the data string of the activity's current intent through the null-checking helper;
		// setLaunchURL keeps the previous URL when that string is null or empty.
		setLaunchURL(safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(activity.getIntent()));
		// Logs the stored URL, which may be an older one when this intent had no data.
		Log.d("ONSTART", "launchURL: "+sz_LaunchURL);
	}

	// SUPERCLASS CALLS, RUN ONLY WHILE THE UNIWEBVIEW SDK IS ENABLED
	public static void safedk_AndroidPlugin_attachBaseContext_fc46d84b536ebb178541ef948a06e187(AndroidPlugin plugin,
			Context base)
	{
		Logger.d("UniWebView|SafeDK: Call> Lcom/onevcat/uniwebview/AndroidPlugin;->attachBaseContext(Landroid/content/Context;)V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			return;
		}
		// The cast below requires plugin to be a PCHLottoMainActivity; every caller in this class
		// passes this or the activity itself.
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview",
				"Lcom/onevcat/uniwebview/AndroidPlugin;->attachBaseContext(Landroid/content/Context;)V");
		((PCHLottoMainActivity) plugin).super$attachBaseContext(base);
		instance.stopMeasure("Lcom/onevcat/uniwebview/AndroidPlugin;->attachBaseContext(Landroid/content/Context;)V");
	}

	public static void safedk_AndroidPlugin_onCreate_d3d63c47012b95fe3d3fd0d5da871247(AndroidPlugin plugin, Bundle savedInstanceState)
	{
		Logger.d("UniWebView|SafeDK: Call> Lcom/onevcat/uniwebview/AndroidPlugin;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			return;
		}
		// Only the superclass onCreate falls inside this measurement, which is nested in the one
		// that onCreate already started.
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview",
				"Lcom/onevcat/uniwebview/AndroidPlugin;->onCreate(Landroid/os/Bundle;)V");
		((PCHLottoMainActivity) plugin).super$onCreate(savedInstanceState);
		instance.stopMeasure("Lcom/onevcat/uniwebview/AndroidPlugin;->onCreate(Landroid/os/Bundle;)V");
	}

	public static void safedk_AndroidPlugin_onDestroy_797a9da24a823ce9ea8fd693ff9de715(AndroidPlugin plugin)
	{
		Logger.d("UniWebView|SafeDK: Call> Lcom/onevcat/uniwebview/AndroidPlugin;->onDestroy()V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview", "Lcom/onevcat/uniwebview/AndroidPlugin;->onDestroy()V");
		((PCHLottoMainActivity) plugin).super$onDestroy();
		instance.stopMeasure("Lcom/onevcat/uniwebview/AndroidPlugin;->onDestroy()V");
	}

	public static void safedk_AndroidPlugin_onStart_969c8c0f66440af96991a5d3d026eba8(AndroidPlugin plugin)
	{
		Logger.d("UniWebView|SafeDK: Call> Lcom/onevcat/uniwebview/AndroidPlugin;->onStart()V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview", "Lcom/onevcat/uniwebview/AndroidPlugin;->onStart()V");
		((PCHLottoMainActivity) plugin).super$onStart();
		instance.stopMeasure("Lcom/onevcat/uniwebview/AndroidPlugin;->onStart()V");
	}

	public static void safedk_AndroidPlugin_onStop_ca92d2193054d38f6d4f31a6935a6502(AndroidPlugin plugin)
	{
		Logger.d("UniWebView|SafeDK: Call> Lcom/onevcat/uniwebview/AndroidPlugin;->onStop()V");
		if (!DexBridge.isSDKEnabled("com.onevcat.uniwebview"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.onevcat.uniwebview", "Lcom/onevcat/uniwebview/AndroidPlugin;->onStop()V");
		((PCHLottoMainActivity) plugin).super$onStop();
		instance.stopMeasure("Lcom/onevcat/uniwebview/AndroidPlugin;->onStop()V");
	}

	// INTENT CALLS THAT RETURN AN EMPTY OBJECT FOR A NULL TARGET
	public static String safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getDataString()Ljava/lang/String;");
		// A null intent gives an empty String object from DexBridge instead of a
		// NullPointerException. Otherwise the result is the intent's data URI as a string, or null
		// when the intent has no data.
		if (intent == null)
		{
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getDataString();
	}

	public static Uri safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getData()Landroid/net/Uri;");
		if (intent == null)
		{
			return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
		}
		return intent.getData();
	}

	public static Intent safedk_Intent_putExtras_0f8aaff0467087bf7ff6aa58283e560e(Intent intent, Intent source)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/content/Intent;)Landroid/content/Intent;");
		// Only the target is checked; source goes straight to putExtras.
		if (intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtras(source);
	}

	public static Intent safedk_Intent_setAction_93e98bf38d6b42cf221406daa2001971(Intent intent, String action)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setAction(Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setAction(action);
	}

	public static Intent safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(Intent intent, Uri data)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
		if (intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setData(data);
	}

	public static ComponentName safedk_PCHLottoMainActivity_startService_1831b5040be41d5c0b48a724948aabbd(PCHLottoMainActivity activity,
			Intent service)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/melbelix/lotto/PCHLottoMainActivity;->startService(Landroid/content/Intent;)Landroid/content/ComponentName;");
		// Only the service intent is null-checked, so activity must be non-null.
		if (service == null)
		{
			return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
		}
		return activity.startService(service);
	}

	/**
	 * These private bridges exist because static helpers cannot call super; each one is reached
	 * only through the matching helper above.
	 */
	private void super$attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	private void super$onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private void super$onDestroy()
	{
		super.onDestroy();
	}

	private void super$onStart()
	{
		super.onStart();
	}

	private void super$onStop()
	{
		super.onStop();
	}
}
