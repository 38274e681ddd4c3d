/*
 * Robolectric tests of the two splash screens against the HTTP server that TestSupport runs on
 * port 8089. Each test runs the main looper until the ad settings reach Config, then expects
 * LaunchActivity to start. Preferences are read from the same video_effect_pref file that
 * PreferevceClass uses. Config and the MainActivity flags are static, so their values carry over
 * from one test to the next.
 */
package com.elrenia.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.elrenia.videoeffect.activities.LaunchActivity;
import com.elrenia.videoeffect.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("video_effect_pref", 0);

    /**
     * Consumes one started activity. Calling it once per expected start checks the starts in
     * order.
     */
    private void waitForHome() throws Exception {
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherFetchesAdSettingsAndOpensHome() throws Exception {
        TestSupport.startServer();
        // Both flags are set true first, so the asserts below can show that the launch reset them
        // to false.
        prefs.edit().putBoolean("flag_rate_later", true).putBoolean("video_ad_1", true).apply();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must be declared; the test then starts whichever class the
        // manifest names.
        assertEquals(1, found.size());
        Class<?> launcherClass = Class.forName(found.get(0).activityInfo.name);

        Robolectric.buildActivity(launcherClass.asSubclass(Activity.class)).setup();

        // The launcher is expected to fetch the ids for app 299, while MainActivity in the last
        // test fetches those for app 223.
        TestSupport.waitFor(() -> "stub-299-NativeUnitID".equals(Config.NativeUnitID) && Config.rewardStatus == 2);
        assertEquals("stub-299-ad_unit_id", Config.ad_unit_id);
        assertEquals("stub-299-InterstitalAdunitID", Config.InterstitalAdunitID);
        assertEquals("2026-03-15 12:30:00", Config.updated);
        int[] statuses = {Config.splashAdStatus, Config.returnAdStatus, Config.sliderAdStatus, Config.bannerAdStatus,
                Config.interstitalAdStatus, Config.rewardStatus, Config.nativeAdStatus};
        // One entry per slot, in the order of the Config fields listed just above.
        assertEquals("[1, 2, 0, 2, 1, 2, 0]", java.util.Arrays.toString(statuses));
        assertFalse(prefs.getBoolean("flag_rate_later", true));
        assertFalse(prefs.getBoolean("video_ad_1", true));
        // A first launch stores an open count of 1.
        assertEquals(1, prefs.getInt("app_open", 0));
        waitForHome();
    }

    @Test
    public void bothSplashesMoveOnWithTheServerDownAndConfigKeepsWhatItHad() throws Exception {
        // With no server both fetches fail. Each splash must still start the home screen, and
        // Config must keep the values set just before.
        TestSupport.stopServer();
        Config.BannerAdunitID = "kept";
        Config.bannerAdStatus = 7;
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForHome();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForHome();
        assertEquals("kept", Config.BannerAdunitID);
        assertEquals(7, Config.bannerAdStatus);
    }

    @Test
    public void secondSplashFillsConfigForApp223AndCountsOpensUpToThree() throws Exception {
        TestSupport.startServer();
        // Reset so the wait below sees this test's fetches, not flags left over from an earlier
        // test.
        MainActivity.adsIdDone = false;
        MainActivity.adsSatusDone = false;
        // Four launches store counts 1, 2, 3, 3: the count stops rising at 3.
        int[] counts = {1, 2, 3, 3};
        for (int count : counts) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(count, prefs.getInt("app_open", 0));
        }
        TestSupport.waitFor(() -> MainActivity.adsIdDone && MainActivity.adsSatusDone);
        assertEquals("stub-223-BannerAdunitID", Config.BannerAdunitID);
        assertEquals(2, Config.bannerAdStatus);
        // Expects one home start per launch, four in all, and no extra start after them.
        for (int i = 0; i < counts.length; i++) {
            waitForHome();
        }
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
