/*
 * Runs one pass through every entry point that a game's script uses, with no assertions, so that a
 * person can read the calls and events in the printed log.
 */
package com.supersonic;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, and no more: calls the plug-in as a game's script would and prints the log,
 * the calls that the ad SDK stand-in takes (tag AdSDK) and the messages that reach "SupersonicEvents"
 * (tag Unity). Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        // Makes Robolectric print each log line to the console as it is written.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
        // Static, and it reaches the advertiser rather than the publisher, so no plug-in call has
        // to come before it.
        SupersonicPlugin.reportAppStarted(activity);
        plugin.initRewardedVideo("app-key", "player-1", "{\"level\":\"3\"}");
        plugin.showRewardedVideo();
        plugin.initInterstitial("app-key", "player-1", null);
        plugin.showInterstitial();
        plugin.showOfferWall("app-key", "player-1", null);
        plugin.getOfferWallCredits("app-key", "player-1");
        plugin.release();
    }
}
