/*
 * Tests UnityLeanplumCustomMessaging: actions defined from single-quoted JSON, pushes naming an
 * action with lp_action, and per-action context getters. Pushes go through PCHBroadcastReceiver,
 * and each triggered action appears as an OnCustomMessageTriggered log line under the Unity tag,
 * which triggered collects. Push extras override an argument's default, and released or muted
 * contexts fall back to each getter's type default.
 */
package com.melbelix.leanplumcustommessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melbelix.common.PCHBroadcastReceiver;
import com.melbelix.lotto.PCHLottoMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityLeanplumCustomMessagingTest {

    /**
     * The seven Args have distinct Type codes, each paired with its own default field (DString,
     * DInt, DFloat, DBool, DColor, DAction). Image has no default, and Accept's DAction names the
     * Reward action defined in the first test.
     */
    private static final String OFFER = "{'Name':'Offer','Kind':1,'Args':["
            + "{'Name':'Title','Type':6,'DString':'Hello'},{'Name':'Count','Type':4,'DInt':3},"
            + "{'Name':'Scale','Type':5,'DFloat':1.5},{'Name':'Show','Type':0,'DBool':false},"
            + "{'Name':'Tint','Type':2,'DColor':'0xFF336699'},{'Name':'Image','Type':1},"
            + "{'Name':'Accept','Type':3,'DAction':'Reward'}]}";

    /**
     * Arguments alternate key, value; an odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void push(String... keysAndValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(PCHBroadcastReceiver.class, message).create().startCommand(0, 1);
    }

    private static List<String> triggered() {
        List<String> names = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("LeanplumCustomMessageManager.OnCustomMessageTriggered(")) {
                // 54 is the length of the prefix
                // "LeanplumCustomMessageManager.OnCustomMessageTriggered(" (28 + 1 + 24 + 1), and
                // dropping the last character removes the closing parenthesis, leaving the action
                // name.
                names.add(item.msg.substring(54, item.msg.length() - 1));
            }
        }
        return names;
    }

    @Test
    public void aPushNamingADefinedActionReachesUnityOnceAnActivityIsActive() throws Exception {
        ActivityController<PCHLottoMainActivity> app = Robolectric.buildActivity(PCHLottoMainActivity.class).setup();
        Activity activity = app.get();
        assertTrue(UnityLeanplumCustomMessaging.DefineLeanplumAction(activity, OFFER));
        assertTrue(UnityLeanplumCustomMessaging.DefineLeanplumAction(activity, "{'Name':'Reward','Kind':2,'Args':[]}"));
        File image = new File(activity.getDir("Leanplum_Documents", 0), "banner.png");
        // GetContextFile resolves the pushed file name inside the Leanplum_Documents directory, so
        // the file must exist there before the push.
        assertTrue(image.createNewFile());

        app.pause();
        push("lp_action", "Offer", "Title", "Big win", "Count", "7", "Show", "true", "Image", "banner.png");
        // While the activity is paused the trigger is held back; it reaches Unity only after
        // resume.
        assertTrue(triggered().isEmpty());
        app.resume();
        assertEquals("[Offer]", triggered().toString());

        // Pushed extras replace defaults: Title "Hello" becomes "Big win" and Count 3 becomes 7,
        // while Scale was not pushed and keeps its default of 1.5.
        assertEquals("Big win", UnityLeanplumCustomMessaging.GetContextString("Offer", "Title"));
        assertEquals(7, UnityLeanplumCustomMessaging.GetContextInt("Offer", "Count"));
        assertEquals(1.5f, UnityLeanplumCustomMessaging.GetContextFloat("Offer", "Scale"), 0f);
        assertTrue(UnityLeanplumCustomMessaging.GetContextBool("Offer", "Show"));
        assertEquals(image.getAbsolutePath(), UnityLeanplumCustomMessaging.GetContextFile("Offer", "Image"));

        UnityLeanplumCustomMessaging.RunContextAction("Offer", "Accept");
        UnityLeanplumCustomMessaging.RunContextTrackedAction("Offer", "Accept");
        // Accept's action is Reward, so each of the two runs triggers Reward once after the first
        // Offer trigger; the tracked run also logs "Tracked Offer Accept" under the Leanplum tag.
        assertEquals("[Offer, Reward, Reward]", triggered().toString());
        assertTrue(ShadowLog.getLogsForTag("Leanplum").stream().anyMatch(l -> l.msg.equals("Tracked Offer Accept")));

        UnityLeanplumCustomMessaging.ReleaseContext("Offer");
        // After ReleaseContext the getters no longer find Offer's context and return null.
        assertNull(UnityLeanplumCustomMessaging.GetContextString("Offer", "Title"));
    }

    @Test
    public void colourRoundTripMutingAndDefaults() {
        Activity activity = Robolectric.buildActivity(PCHLottoMainActivity.class).setup().get();
        // The definition has no Kind, and DefineLeanplumAction returns false for it.
        assertFalse(UnityLeanplumCustomMessaging.DefineLeanplumAction(activity, "{'Name':'Broken','Args':[]}"));
        assertTrue(UnityLeanplumCustomMessaging.DefineLeanplumAction(activity, OFFER.replace("Offer", "Banner")));

        push("lp_action", "Banner");
        // The activity is not paused here, so the push triggers at once and the colour default
        // comes back in the same "0xAARRGGBB" text form it was defined in.
        assertEquals("0xFF336699", UnityLeanplumCustomMessaging.GetContextColor("Banner", "Tint"));
        UnityLeanplumCustomMessaging.MuteFutureMessagesOfSameKind("Banner");
        UnityLeanplumCustomMessaging.ReleaseContext("Banner");
        push("lp_action", "Banner");
        // After muting, the second Banner push triggers nothing, so Banner appears only once.
        assertEquals("[Banner]", triggered().toString());

        // With the context released, each getter returns its type's default: null, 0, 0f, false,
        // "0xFFFFFFFF" and null.
        assertNull(UnityLeanplumCustomMessaging.GetContextString("Banner", "Title"));
        assertEquals(0, UnityLeanplumCustomMessaging.GetContextInt("Banner", "Count"));
        assertEquals(0f, UnityLeanplumCustomMessaging.GetContextFloat("Banner", "Scale"), 0f);
        assertFalse(UnityLeanplumCustomMessaging.GetContextBool("Banner", "Show"));
        assertEquals("0xFFFFFFFF", UnityLeanplumCustomMessaging.GetContextColor("Banner", "Tint"));
        assertNull(UnityLeanplumCustomMessaging.GetContextFile("Banner", "Image"));
    }
}
