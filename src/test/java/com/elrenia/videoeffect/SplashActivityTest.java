package com.elrenia.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void launcherFetchesAdSettingsAndOpensHome() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        Class<?> launcherClass = Class.forName(found.get(0).activityInfo.name);

        Robolectric.buildActivity(launcherClass.asSubclass(android.app.Activity.class)).setup();

        TestSupport.waitFor(() -> Config.nativeAdStatus == 0 && "stub-299-NativeUnitID".equals(Config.NativeUnitID) && Config.rewardStatus == 2);
        assertEquals("stub-299-InterstitalAdunitID", Config.InterstitalAdunitID);
        assertEquals(1, Config.splashAdStatus);
        assertEquals(2, Config.bannerAdStatus);
        SharedPreferences prefs = app.getSharedPreferences("video_effect_pref", 0);
        assertEquals(3, prefs.getInt("app_open", 0));
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
