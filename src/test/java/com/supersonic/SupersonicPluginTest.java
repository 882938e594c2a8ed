/*
 * Drives each SupersonicPlugin entry point against the stub ad SDK under Robolectric and checks
 * two logs: the SDK calls that the stub writes under the tag AdSDK, and the messages that the
 * plug-in sends through UnityPlayer.UnitySendMessage, logged under the tag Unity. The helpers
 * logged, events and json turn those lines back into strings and JSON objects, and the other start
 * tests reuse logged. The stub answers every call at once and in order, so each test can assert on
 * the whole event list right after its calls.
 */
package com.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives the plug-in as Unity does. The plug-in and its credit total live as long as the process,
 * so each test starts by releasing the publisher: its first call then builds a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class SupersonicPluginTest {
    private Activity activity;
    private SupersonicPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        plugin = SupersonicPlugin.instance(activity);
        // Clearing after the release keeps the setup's own lines, and any earlier test's, out of
        // each test's log.
        plugin.release();
        ShadowLog.clear();
    }

    /** What each log line under the tag holds after its prefix, in order. */
    static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line under the tag that lacks the prefix fails the test rather than being skipped;
            // an empty prefix keeps whole messages.
            assertTrue(item.msg, item.msg.startsWith(prefix));
            lines.add(item.msg.substring(prefix.length()));
        }
        return lines;
    }

    /** "method message" of each message that reached "SupersonicEvents". */
    static List<String> events() {
        // "SupersonicEvents onRVDidClose " becomes "onRVDidClose ", which keeps the space that an
        // empty message leaves.
        return logged("Unity", "SupersonicEvents ");
    }

    static JSONObject json(String event, String method) throws JSONException {
        // Fails when the event belongs to another method; for "onOWAdCredited {...}" the JSON
        // starts just after the name and its space.
        assertTrue(event, event.startsWith(method + " "));
        return new JSONObject(event.substring(method.length() + 1));
    }

    @Test
    public void reportAppStartedReachesTheAdvertiser() {
        SupersonicPlugin.reportAppStarted(activity);
        // Only one line: reporting the start builds no publisher.
        assertEquals(Arrays.asList("app started " + activity.getPackageName()), logged("AdSDK", ""));
    }

    @Test
    public void rewardedVideoCreditsEachCampaignThenHasNoMoreOffers() throws JSONException {
        plugin.initRewardedVideo("key", "user", "{\"level\":\"3\"}");
        plugin.showRewardedVideo();
        plugin.showRewardedVideo();
        plugin.showRewardedVideo();
        plugin.showRewardedVideo();
        List<String> events = events();
        JSONObject ready = json(events.get(0), "onRVInitSuccess");
        // The stub's campaigns are 10, 25 and 5 credits: 3 units, 10+25+5 = 40 in all, and 10 for
        // the first.
        assertEquals(3, ready.getInt("numOfAdUnits"));
        assertEquals(40, ready.getInt("totalNumberCredits"));
        assertEquals(10, ready.getInt("firstCampaignCredits"));
        // Each of the first three shows takes the next campaign off the front; the fourth finds
        // none left.
        assertEquals(Arrays.asList("onRVAdCredited 10", "onRVDidClose ", "onRVAdCredited 25", "onRVDidClose ",
                "onRVAdCredited 5", "onRVDidClose ", "onRVNoMoreOffers "), events.subList(1, events.size()));
    }

    @Test
    public void interstitialShowsWhileAvailableAndForceShowsAfterwards() {
        plugin.initInterstitial("key", "user", null);
        plugin.showInterstitial();
        plugin.showInterstitial();
        plugin.forceShowInterstitial();
        // Init makes an interstitial available, the first show uses it up, the second fails, and
        // the forced show plays anyway, then marks it unavailable again.
        assertEquals(Arrays.asList("onISInitSuccess ", "onISAvailability true",
                "onISShowSuccess ", "onISDidClose ", "onISAvailability false",
                "onISShowFail no interstitial is available",
                "onISShowSuccess ", "onISDidClose ", "onISAvailability false"), events());
    }

    @Test
    public void offerWallSendsOnlyItsClose() {
        plugin.showOfferWall("key", "wall-user", "{}");
        // The stub also reports a show success, which the plug-in does not pass on.
        assertEquals(Arrays.asList("onOWDidClose "), events());
    }

    @Test
    public void offerWallCreditsReachUnity() throws JSONException {
        plugin.getOfferWallCredits("key", "credits-user"); // no credits yet: the running total is now 0
        plugin.showOfferWall("key", "credits-user", null);
        // Drops the lines from the first credits call and the offer wall's close, so the next
        // call's message is the only event.
        ShadowLog.clear();
        plugin.getOfferWallCredits("key", "credits-user");
        assertEquals(1, events().size());
        JSONObject credited = json(events().get(0), "onOWAdCredited");
        // The show gave this user 15 and nothing was reported before, so credits and total are
        // both 15.
        assertEquals(15, credited.getInt("credits"));
        assertEquals(15, credited.getInt("totalCredits"));
        assertFalse(credited.getBoolean("totalCreditsFlag"));
    }

    @Test
    public void releaseReleasesOnceAndTheNextCallBuildsANewPublisher() {
        plugin.showRewardedVideo();
        plugin.release();
        // The second release logs nothing, since no publisher is held.
        plugin.release();
        plugin.initRewardedVideo("key", "user", null);
        // With null params the SDK still gets a map holding SDKPluginType=Unity.
        assertEquals(Arrays.asList("production publisher", "showRewardedVideo", "release",
                "production publisher", "initRewardedVideo key user {SDKPluginType=Unity}"), logged("AdSDK", ""));
        assertTrue(events().get(0).startsWith("onRVInitSuccess "));
    }

    @Test
    public void eventsThatTheSdkStartsReachUnity() throws JSONException {
        plugin.onInterstitialAdClicked();
        plugin.onISGeneric("is-event", "is-data");
        plugin.onOWGeneric("ow-event", "ow-data");
        plugin.onRVGeneric("rv-event", "rv-data");
        plugin.onGFSuccess();
        plugin.onGFFail("no function");
        List<String> events = events();
        assertEquals("onISAdClicked ", events.get(0));
        // Pairs of method name and the prefix that its arg0 and arg1 carry; i = 0, 2, 4 reads
        // events 1, 2, 3.
        String[] generic = {"onISGeneric", "is", "onOWGeneric", "ow", "onRVGeneric", "rv"};
        for (int i = 0; i < generic.length; i += 2) {
            JSONObject args = json(events.get(1 + i / 2), generic[i]);
            assertEquals(generic[i + 1] + "-event", args.optString("arg0"));
            assertEquals(generic[i + 1] + "-data", args.optString("arg1"));
        }
        assertEquals(Arrays.asList("onGFSuccess ", "onGFFail no function"), events.subList(4, 6));
    }

    @Test
    public void nothingIsSentWithoutAnActivity() {
        // With no current activity, nothing is sent to Unity.
        UnityPlayer.currentActivity = null;
        plugin.onGFSuccess();
        assertEquals(0, events().size());
    }

    @Test
    public void theSdkAlwaysGetsTheUnityTagBesideTheCallersParams() {
        // A JSON with level and a conflicting SDKPluginType, then null, empty and unparsable
        // input; each gives three calls, so the log holds 1 + 12 lines.
        String[] paramsJsons = {"{\"level\":\"3\",\"SDKPluginType\":\"Mono\"}", null, "", "not json"};
        for (String paramsJson : paramsJsons) {
            plugin.initRewardedVideo("key", "user", paramsJson);
            plugin.initInterstitial("key", "user", paramsJson);
            plugin.showOfferWall("key", "user", paramsJson);
        }
        List<String> calls = logged("AdSDK", "");
        assertEquals("production publisher", calls.get(0));
        String[] methods = {"initRewardedVideo", "initInterstitial", "showOfferWall"};
        for (int i = 0; i < 3; i++) {
            String call = calls.get(1 + i);
            assertTrue(call, call.startsWith(methods[i] + " key user {"));
            // contains is used so that the map's print order doesn't matter; the caller's Mono is
            // replaced by Unity.
            assertTrue(call, call.contains("level=3") && call.contains("SDKPluginType=Unity") && !call.contains("Mono"));
        }
        // Calls from index 4 on come from null, empty and bad JSON, and each gets a map with only
        // the Unity tag.
        for (int i = 4; i < calls.size(); i++) {
            assertTrue(calls.get(i), calls.get(i).endsWith(" key user {SDKPluginType=Unity}"));
        }
    }

    @Test
    public void offerWallCreditsAreForwardedOnlyWhenTheRunningTotalChanges() throws JSONException {
        // Only the first and third calls change the total (707, then 710), so only they are sent;
        // all three return true, so even the unsent one counts as reported.
        assertTrue(plugin.onOWAdCredited(7, 707, true));
        assertTrue(plugin.onOWAdCredited(0, 707, false));
        assertTrue(plugin.onOWAdCredited(3, 710, false));
        List<String> events = events();
        assertEquals(2, events.size());
        assertEquals(707, json(events.get(0), "onOWAdCredited").getInt("totalCredits"));
        assertEquals(3, json(events.get(1), "onOWAdCredited").getInt("credits"));
    }

    @Test
    public void eachCallWithAKeyOrUserMissingGivesItsFailEvent() {
        // The stub checks the key before the user id, and each failure goes to its own event.
        plugin.initRewardedVideo("", "user", null);
        plugin.initInterstitial("key", "", null);
        plugin.showOfferWall("", "user", null);
        plugin.getOfferWallCredits("key", "");
        assertEquals(Arrays.asList("onRVInitFail application key is missing",
                "onISInitFail application user id is missing", "onOWShowFail application key is missing",
                "onGetOWCreditsFailed application user id is missing"), events());
    }
}
