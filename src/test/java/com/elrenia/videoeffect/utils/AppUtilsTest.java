/*
 * Checks three AppUtils helpers directly: whole-second movie duration with 0 for unreadable or
 * missing files; ffmpeg progress lines turned into a percent of a total; and the lookup of
 * downloaded effects by category name.
 */
package com.elrenia.videoeffect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrenia.videoeffect.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void overLayDurationReadsWholeSecondsAndZeroWhenUnreadable() throws Exception {
        // The bundled effect reads as 3 whole seconds.
        assertEquals(3, AppUtils.overLayDuration("stubs/server/effects/love_hearts.mp4"));
        File notMovie = File.createTempFile("capture", ".mp4");
        try (FileOutputStream out = new FileOutputStream(notMovie)) {
            out.write(new byte[]{0, 0, 0, 4, 'f', 't', 'y', 'p', 1, 2, 3});
        }
        // A file with these bytes and a path with no file must both give 0, not an exception.
        assertEquals(0, AppUtils.overLayDuration(notMovie.getPath()));
        assertEquals(0, AppUtils.overLayDuration("no/such/capture.mp4"));
    }

    @Test
    public void processDurationIsThePercentOfTheLinesTime() {
        // time=00:00:02.50 is 2.5 seconds of a 5-second total, so 50.
        assertEquals(50, AppUtils.processDuration(5, "frame=   25 fps=0.0 q=-1.0 size=     256kB time=00:00:02.50 bitrate= 838.9kbits/s"));
        // 01:00:30 is 3630 seconds, and 3630 of 7260 is 50, so hours and minutes must be counted.
        assertEquals(50, AppUtils.processDuration(7260, "size=1kB time=01:00:30.00 bitrate=1kbits/s"));
        // A time of N/A gives 0, as does a line with no time at all.
        assertEquals(0, AppUtils.processDuration(5, "frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A"));
        assertEquals(0, AppUtils.processDuration(5, "Input #0, mov,mp4,m4a,3gp,3g2,mj2, from 'capture.mp4':"));
    }

    @Test
    public void serverVideosOfACategoryAreTheFilesNamedAfterIt() throws Exception {
        TestSupport.clearStorage();
        // With storage cleared, the folder does not exist yet, and the lookup returns null rather
        // than an empty array.
        assertNull(AppUtils.getServerVideos("Love"));
        new File(AppUtils.serverVideos).mkdirs();
        // lovely.mp4 begins with the category name but must not match, so a plain prefix test on
        // the lowercased name would fail this check.
        for (String name : new String[]{"love_hearts.mp4", "party_lights.mp4", "lovely.mp4"}) {
            new File(AppUtils.serverVideos, name).createNewFile();
        }
        File[] love = AppUtils.getServerVideos("Love");
        assertEquals(1, love.length);
        assertEquals("love_hearts.mp4", love[0].getName());
    }
}
