/*
 * Opens the preview screen on a bundled effect video and checks the square player frame, playback
 * on the play tap, and the hand-off to Videosharekit with the same path. It also checks that the
 * banner slot depends on both Config.bannerAdStatus and the stored app_open count.
 */
package com.elrenia.videoeffect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.utils.Config;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoWithNativeAdTest {

    private final String video = new File("stubs/server/effects/love_hearts.mp4").getAbsolutePath();

    /**
     * Both the banner status and the open count are set before the activity is built, because the
     * screen reads them during setup.
     */
    private VideoWithNativeAd open(int bannerStatus, int openCount) {
        Config.bannerAdStatus = bannerStatus;
        RuntimeEnvironment.getApplication().getSharedPreferences("video_effect_pref", 0).edit().putInt("app_open", openCount).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWithNativeAd.class).putExtra("filepath", video);
        return Robolectric.buildActivity(VideoWithNativeAd.class, intent).setup().get();
    }

    @Test
    public void previewPlaysInASquareAndDoneOpensShare() {
        VideoWithNativeAd activity = open(0, 0);
        View frame = activity.findViewById(R.id.videView_layout);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The frame is sized to the screen width in both directions, which makes it square.
        assertEquals(screenWidth, frame.getLayoutParams().width);
        assertEquals(screenWidth, frame.getLayoutParams().height);

        activity.findViewById(R.id.play).performClick();
        // The play button hides once playback starts, and the VideoView is given the intent's
        // path.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        ShadowVideoView player = shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView));
        assertEquals(video, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        activity.findViewById(R.id.done_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("filepath"));
    }

    @Test
    public void bannerSlotFollowsBannerStatusAndOpenCount() {
        // With status 2 and three opens, the slot holds an AdView; with status 1 and two opens, it
        // holds a Banner.
        RelativeLayout slot = (RelativeLayout) open(2, 3).findViewById(R.id.relativeLayout);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(0) instanceof AdView);

        slot = (RelativeLayout) open(1, 2).findViewById(R.id.relativeLayout);
        assertTrue(slot.getChildAt(0) instanceof Banner);

        // Status 0, or only one open even with status 2, hides the slot.
        assertEquals(View.GONE, open(0, 3).findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(View.GONE, open(2, 1).findViewById(R.id.relativeLayout).getVisibility());
    }
}
