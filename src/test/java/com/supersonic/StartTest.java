/*
 * Checks that a game whose first instance call passes only an activity gets the production
 * publisher, and that a later call with a CDN domain and debug mode neither makes a second plug-in
 * nor switches publishers.
 */
package com.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game that starts the plug-in: a process of its own (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void instanceMakesOnePluginOnTheProductionPublisher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        SupersonicPlugin plugin = SupersonicPlugin.instance(activity);
        assertSame(plugin, SupersonicPlugin.instance(activity, "cdn.example.test", 2));
        plugin.release();
        plugin.showRewardedVideo();
        // After release, showRewardedVideo has to build a new publisher, and the log shows it is
        // again the production one, not one for cdn.example.test.
        assertEquals(Arrays.asList("production publisher", "release",
                "production publisher", "showRewardedVideo"), SupersonicPluginTest.logged("AdSDK", ""));
    }
}
