/*
 * Holds push messages in a first-in, first-out queue that the whole process shares.
 * AddNotification appends to it, GetLeanplumPushPayload takes from the front and
 * DeleteLeanplumPushPayload empties it. The three queue methods are static synchronized, so they
 * lock on the class and callers on different threads take turns.
 */
package com.melbelix.common;

import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

public class PCHPushUtils
{
	private static ArrayList<RemoteMessage> sz_PendingNotifications = new ArrayList<RemoteMessage>();
	
	public static synchronized void AddNotification(RemoteMessage message)
	{
		sz_PendingNotifications.add(message);
	}
	
	// Removes the oldest pending notification and returns the value stored
	// under _key in its data, or "" when nothing is pending.
	public static synchronized String GetLeanplumPushPayload(final String _key)
	{
		String sz_NotificationPayload = "";
		
		if (sz_PendingNotifications.size() > 0)
		{
			// Each call consumes one message even when its data has no entry for _key; in that
			// case Map.get makes the result null. For example, with A then B queued, successive
			// calls return A's value, then B's value, then the empty default.
			RemoteMessage message = sz_PendingNotifications.remove(0);
			Map<String,String> data = safedk_RemoteMessage_getData_9d251b7910efb1204077739c0aa86d5d(message);
			sz_NotificationPayload = data.get(_key);
		}

		return sz_NotificationPayload;
	}

	public static synchronized void DeleteLeanplumPushPayload()
	{
		sz_PendingNotifications.clear();
	}

	// Returns an empty map while the Firebase Messaging SDK is disabled.
	public static Map safedk_RemoteMessage_getData_9d251b7910efb1204077739c0aa86d5d(RemoteMessage message)
	{
		Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
		if (!DexBridge.isSDKEnabled("com.google.firebase.messaging"))
		{
			return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.google.firebase.messaging",
				"Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
		Map<String, String> data = message.getData();
		instance.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
		return data;
	}
}
