/*
 * Connects a Unity game to the Leanplum SDK so that custom message actions can be defined from
 * Unity and handled there. DefineLeanplumAction reads a JSON description of an action and its
 * arguments and registers it with Leanplum. When Leanplum triggers the action, the code waits
 * until variables are ready and an activity is active. It then stores the ActionContext under the
 * action name and sends that name to a Unity object. Unity reads argument values through the
 * GetContext methods, runs or mutes actions, and finally calls ReleaseContext; all of these share
 * the static map keyed by action name.
 */
package com.melbelix.leanplumcustommessaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityLeanplumCustomMessaging
{
	/**
	 * Holds one context per action name, so a second trigger of the same action replaces the
	 * first; an entry stays until ReleaseContext removes it.
	 */
	static HashMap<String, ActionContext> sz_StoredContexts = new HashMap<String, ActionContext>();
	
	/**
	 * Returns true once the action is registered. Returns false, with nothing registered, if the
	 * payload is not valid JSON or lacks a required key, because Leanplum.defineAction is reached
	 * only after every argument has parsed.
	 */
	public static boolean DefineLeanplumAction(final Activity _root, final String _jsonPayload)
	{
		Log.i("LP", "JSON " + _jsonPayload);
		// The application context is set here because GetContextFile later resolves its
		// directories through Leanplum.getContext().
		Leanplum.setApplicationContext(_root.getApplicationContext());
		
		try
		{
			JSONObject actionToRegister = new JSONObject(_jsonPayload);
			final String actionName = actionToRegister.getString("Name");
			int actionKind = actionToRegister.getInt("Kind");
			
			Log.i("LP", "Action " + actionName + " with Kind " + actionKind);
			
			ActionArgs lpArgs = new ActionArgs();
			
			JSONArray args = actionToRegister.getJSONArray("Args");
			
			int numArgs = args.length();
			
			for (int i = 0; i < numArgs; i++)
			{
				JSONObject arg = args.getJSONObject(i);
				
				String argName = arg.getString("Name");
				int argType = arg.getInt("Type");
				
				Log.i("LP", "Arg " + argName + " with Type " + argType);
				
				// Type codes 0 to 6 pick both the ActionArgs method and the JSON key holding the
				// default value, for example "DBool" for 0. Any other code adds no argument.
				if (argType == 0)//Boolean
				{
					lpArgs.with(argName, arg.getBoolean("DBool"));
				}
				else if (argType == 1)//File
				{
					// File arguments are declared without a default.
					lpArgs.withFile(argName, null);
				}
				else if (argType == 2)//Color
				{
					// The first two characters of the value are replaced by '#' before parsing
					String color = arg.getString("DColor");
					// For example "0xFF00FF00" becomes "#FF00FF00", which Color.parseColor reads
					// as ARGB: opaque green.
					color = "#" + color.substring(2);
					lpArgs.withColor(argName, Color.parseColor(color));
				}
				else if (argType == 3)//Action
				{
					lpArgs.withAction(argName, arg.getString("DAction"));
				}
				else if (argType == 4)//Int
				{
					lpArgs.with(argName, arg.getInt("DInt"));
				}
				else if (argType == 5)//Float
				{
					lpArgs.with(argName, arg.getDouble("DFloat"));
				}
				else if (argType == 6)//String
				{
					lpArgs.with(argName, arg.getString("DString"));
				}
			}
			
			Leanplum.defineAction(actionName, actionKind, lpArgs, new ActionCallback()
			{
				@Override
				public boolean onResponse(final ActionContext _context)
				{
					Log.i("LP", "Context triggered on " + actionName);
					
					// The first wait lasts until variables have changed and no downloads are
					// pending, so file arguments are available. The inner callback is then queued
					// until an activity is active, so Unity is only alerted while the game is in
					// the foreground.
					Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback()
					{
						@Override
						public void variablesChanged()
						{
							// Store the context and notify Unity once an activity is active
							LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback()
							{
								@Override
								public void variablesChanged()
								{
									Log.i("LP", "Storing Context and alerting Unity");
									
									// The context is stored before Unity is alerted so that
									// Unity's handler can read it straight away.
									sz_StoredContexts.put(actionName, _context);
									UnityPlayer.UnitySendMessage("LeanplumCustomMessageManager", "OnCustomMessageTriggered", actionName);
								}
							});
						}
					});
					
					return true;
				}
			});
			
			return true;
		}
		catch (JSONException e)
		{
		}
		
		return false;
	}
	
	/**
	 * An unknown name is a no-op.
	 */
	public static void ReleaseContext(String _actionName)
	{
		Log.i("LP", "Releasing Context " + _actionName);
		
		if (sz_StoredContexts.containsKey(_actionName) == true)
		{
			sz_StoredContexts.remove(_actionName);
		}
	}
	
	/**
	 * Returns null when no context is stored under _contextName.
	 */
	public static String GetContextString(String _contextName, String _stringName)
	{
		String result = null;
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			result = c.stringNamed(_stringName);
			Log.i("LP", "Returning String from Context " + _contextName + " with String named " + _stringName + " and value " + result);
		}
		
		return result;
	}
	
	/**
	 * The stored value is a file name. It is resolved first against the app-private
	 * Leanplum_Bundle directory, then against Leanplum_Documents. The result is null if neither
	 * file exists or no context is stored.
	 */
	public static String GetContextFile(String _contextName, String _fileName)
	{
		String result = null;
		String bundlePath, documentsPath;
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			result = c.stringNamed(_fileName);
			
			bundlePath = Leanplum.getContext().getDir("Leanplum_Bundle", Context.MODE_PRIVATE).getAbsolutePath() + "/" + result;
			documentsPath = Leanplum.getContext().getDir("Leanplum_Documents", Context.MODE_PRIVATE).getAbsolutePath() + "/" + result;
			
			File f1 = new File(bundlePath);
			File f2 = new File(documentsPath);
			
			if (f1.exists())
			{
				result = bundlePath;
			}
			else if (f2.exists())
			{
				result = documentsPath;
			}
			else
			{
				result = null;
			}
			
			Log.i("LP", "Returning File from Context " + _contextName + " with File named " + _fileName + " and value " + result);
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when no context is stored; a fractional number is truncated by intValue.
	 */
	public static int GetContextInt(String _contextName, String _intName)
	{
		int result = 0;
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			result = c.numberNamed(_intName).intValue();
			Log.i("LP", "Returning Int from Context " + _contextName + " with Int named " + _intName + " and value " + result);
		}
		
		return result;
	}
	
	/**
	 * Returns 0.0f when no context is stored.
	 */
	public static float GetContextFloat(String _contextName, String _floatName)
	{
		float result = 0.0f;
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			result = c.numberNamed(_floatName).floatValue();
			Log.i("LP", "Returning Float from Context " + _contextName + " with Float named " + _floatName + " and value " + result);
		}
		
		return result;
	}
	
	/**
	 * Returns false when no context is stored.
	 */
	public static boolean GetContextBool(String _contextName, String _boolName)
	{
		boolean result = false;
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			result = c.booleanNamed(_boolName);
			Log.i("LP", "Returning Bool from Context " + _contextName + " with Bool named " + _boolName + " and value " + result);
		}
		
		return result;
	}
	
	public static String GetContextColor(String _contextName, String _colorName)
	{
		/*
		The color is returned as a hex string so that the full 32 bit ARGB value is kept
		*/
		
		String result = "0xFFFFFFFF";
		
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			
			int col = c.numberNamed(_colorName).intValue();
			col &= 0xFFFFFFFF;
			// %08X prints the int's bit pattern, so opaque red (-65536) becomes "0xFFFF0000".
			// Without a stored context the default "0xFFFFFFFF", opaque white, is returned.
			result = String.format("0x%08X", col);
			
			Log.i("LP", "Returning Color from Context " + _contextName + " with Color named " + _colorName + " and value " + result);
		}
		
		return result;
	}
	
	/**
	 * Does nothing when no context is stored under _contextName.
	 */
	public static void RunContextAction(String _contextName, String _actionName)
	{
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			Log.i("LP", "Running Context Action on Context " + _contextName + " with Action name " + _actionName);
			c.runActionNamed(_actionName);
		}
	}
	
	public static void RunContextTrackedAction(String _contextName, String _actionName)
	{
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			Log.i("LP", "Running Tracked Context Action on Context " + _contextName + " with Action name " + _actionName);
			// Same as RunContextAction but through the tracked variant of the Leanplum call.
			c.runTrackedActionNamed(_actionName);
		}
	}
	
	/**
	 * Does nothing when no context is stored under _contextName.
	 */
	public static void MuteFutureMessagesOfSameKind(String _contextName)
	{
		if (sz_StoredContexts.containsKey(_contextName) == true)
		{
			ActionContext c = sz_StoredContexts.get(_contextName);
			Log.i("LP", "Mute Future Messages Of Same Kind on Context " + _contextName);
			c.muteFutureMessagesOfSameKind();
		}
	}
};
