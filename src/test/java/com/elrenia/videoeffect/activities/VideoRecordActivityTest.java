/*
 * Exercises the record screen on the phone that TestSupport.setUpPhone sets up. It covers the
 * camera preview, the strip of three built-in effects, and recording through recordAndStop, whose
 * confirm dialog starts a render. The render runs the real ffmpeg and must start VideoWithNativeAd
 * with a file in APP_FOLDER. Other tests check lifecycle and failure paths, layout on two screen
 * sizes, switching cameras, and category counts after a files-changed broadcast. The capture file
 * and the ffmpeg.binary property are shared between tests, and tearDown clears the property.
 */
package com.elrenia.videoeffect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alphamovie.lib.AlphaMovieView;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.TestSupport;
import com.elrenia.videoeffect.utils.AppUtils;
import com.elrenia.videoeffect.utils.CameraPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /**
     * Capture path passed to recordAndStop; one test writes plain text into it to make rendering
     * fail.
     */
    private final File capture = new File(AppUtils.TEMP_APP_FOLDER, "capture.mp4");

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpPhone(true);
    }

    @After
    public void tearDown() {
        // Only one test sets this property; clearing it keeps the next test from starting with
        // ffmpeg pointed at a missing binary.
        System.clearProperty("ffmpeg.binary");
    }

    @Test
    public void recordsWithAnOverlayAndRendersIt() throws Exception {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        LinearLayout previewHolder = (LinearLayout) activity.findViewById(R.id.camera_preview);
        assertTrue(previewHolder.getChildAt(0) instanceof CameraPreview);
        // The screen opens camera 0 first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.vid_recycler_view);
        assertEquals(3, strip.getChildCount());
        String[] names = {"Bubbles", "Flame", "Snow"};
        int[] pictures = {R.drawable.bubbles, R.drawable.flame, R.drawable.snow};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.adapter_text)).getText().toString());
            // Each thumbnail must come from the drawable resource of its effect, checked through
            // the resource id the shadow recorded.
            assertEquals(pictures[i], shadowOf(((android.widget.ImageView) strip.getChildAt(i).findViewById(R.id.adapter_image)).getDrawable()).getCreatedFromResId());
        }

        activity.findViewById(R.id.capture_video).performClick();
        // With no effect selected, capture only shows a toast and does not record.
        assertEquals("Apply at least one effect", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(strip, 1);
        AlphaMovieView overlay = (AlphaMovieView) activity.findViewById(R.id.alpha_video_view);
        // Index 1 is Flame, so the overlay plays the bundled raw flame clip through an
        // android.resource URI.
        assertEquals("android.resource://com.elrenia.videoeffect/" + R.raw.flame, overlay.getVideoUri().toString());

        MaterialDialog dialog = TestSupport.recordAndStop(activity, capture);
        assertEquals(activity.getString(R.string.confirm_msg), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the latest dialog is the rendering progress dialog.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rendering_video), progress.getTitleView().getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // Rendering finishes off the main thread, so the test waits with peek, which leaves the
        // intent in place, before taking it with get.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), preview.getComponent().getClassName());
        File output = new File(preview.getStringExtra("filepath"));
        assertEquals(AppUtils.APP_FOLDER, output.getParent());
        assertTrue(output.getName().matches("flame\\d+\\.mp4"));
        // The rendered file must last 5 whole seconds, as read by the same helper the app uses.
        assertEquals(5, AppUtils.overLayDuration(output.getPath()));
        // ffprobe must be on the PATH of the test machine. It prints one codec type per stream, so
        // the output must have exactly one video stream followed by one audio stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", output.getPath()).start();
        assertEquals("video\naudio", new String(probe.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void overlayShorterThanASecondStillRenders() throws Exception {
        // The half-second clip is placed in the server folder before the screen is built, so the
        // strip lists it at index 3 after the built-ins.
        TestSupport.makeClip(new File(AppUtils.serverVideos, "blink.mp4"), 0.5);
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        TestSupport.tap((RecyclerView) activity.findViewById(R.id.vid_recycler_view), 3);
        TestSupport.recordAndStop(activity, capture).getActionButton(DialogAction.POSITIVE).performClick();

        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("filepath").matches(".*/blink\\d+\\.mp4"));
    }

    @Test
    public void pauseStopsARecordingAndAsksOnlyThen() throws Exception {
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        VideoRecordActivity activity = controller.get();
        TestSupport.tap((RecyclerView) activity.findViewById(R.id.vid_recycler_view), 0);
        TestSupport.idleTaps();
        activity.findViewById(R.id.capture_video).performClick();
        // Pausing while recording must stop it and raise the same confirm dialog that a normal
        // stop gives.
        controller.pause();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_msg), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        controller.resume().pause();
        // A second pause with no recording running must not raise another dialog, so the latest
        // dialog is still the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stripAndButtonsLieInsideTheWindowBelowThePreview() throws Exception {
        // null keeps the default device; the second pass sets qualifiers before building, so only
        // activities built after it use the 360x640 dp screen.
        for (String screen : new String[] {null, "w360dp-h640dp"}) {
            if (screen != null) {
                RuntimeEnvironment.setQualifiers(screen);
            }
            VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            Rect preview = bounds(activity.findViewById(R.id.camera_preview));
            assertTrue(preview.top >= bounds(activity.findViewById(R.id.action_bar)).bottom);
            RecyclerView strip = (RecyclerView) activity.findViewById(R.id.vid_recycler_view);
            View[] shown = {strip.getChildAt(0), strip.getChildAt(1), strip.getChildAt(2),
                    activity.findViewById(R.id.action_load_data), activity.findViewById(R.id.capture_video)};
            for (View view : shown) {
                Rect rect = bounds(view);
                // Each of the three strip items and the two buttons must have a size, start at or
                // below the preview's bottom edge, and lie wholly inside the decor view's window.
                assertTrue(screen + " " + rect, !rect.isEmpty() && rect.top >= preview.bottom
                        && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(rect));
            }
        }
    }

    /**
     * Builds window-relative bounds from the top-left corner that getLocationInWindow gives plus
     * the view's size. For example, a 120x120 view at (0, 600) gives Rect(0, 600, 120, 720).
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void unreadableCaptureGivesRenderProblemWhoseRetryDeletesIt() throws Exception {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        TestSupport.tap((RecyclerView) activity.findViewById(R.id.vid_recycler_view), 0);
        MaterialDialog dialog = TestSupport.recordAndStop(activity, null);
        // The capture is replaced with plain text after stopping and before confirming, so the
        // render reads a file that is not a movie.
        try (FileOutputStream out = new FileOutputStream(capture)) {
            out.write("not a movie".getBytes());
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        MaterialDialog problem = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry!,Problem while rendering video.", problem.getContentView().getText().toString());
        // The problem dialog's negative button must delete the bad capture.
        problem.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(capture.exists());
    }

    @Test
    public void menuSwitchesFrontToBackAndBack() throws Exception {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        CameraPreview preview = (CameraPreview) ((LinearLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
        // The front-facing value of 270 goes with camera 0; after the switch, camera 1 gives 90.
        assertEquals(270, preview.getRoatationAngle());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, preview.getRoatationAngle());

        // Robolectric's camera keeps the display orientation as the camera's own, so only the id
        // tells the way back
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void menuOnOneCameraPhoneToasts() throws Exception {
        // Set up with false before the screen is built, so the switch menu has nothing to switch
        // to and only shows a toast.
        TestSupport.setUpPhone(false);
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Sorry, your phone has only one camera!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewRunsAndBackReleasesTheCameraAndDeletesTheTempFolder() throws Exception {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        assertTrue(new File(AppUtils.TEMP_APP_FOLDER).exists());
        Application app = RuntimeEnvironment.getApplication();
        // The receiver count is taken after setup, so the drop after back can be measured.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        // mCamera is private, so it is read by reflection to check the camera's preview and
        // release state.
        Field cameraField = VideoRecordActivity.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(activity);
        assertTrue(shadowOf(camera).isPreviewing());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(new File(AppUtils.TEMP_APP_FOLDER).exists());
        // its own receiver and the categories adapter's
        assertEquals(receivers - 2, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void ffmpegThatCantRunGivesNotSupportedDialogWhoseOkCloses() throws Exception {
        // Set before the screen is built, because the check that runs ffmpeg happens during setup.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing can come after the click returns, so the test waits for it.
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void categoryRowsCountDownloadedEffectsAfterTheBroadcast() throws Exception {
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        // The effect files are created after the screen is built, so only the broadcast can make
        // the adapter see them.
        new File(AppUtils.serverVideos).mkdirs();
        new File(AppUtils.serverVideos, "love_hearts.mp4").createNewFile();
        new File(AppUtils.serverVideos, "love_rose.mp4").createNewFile();
        activity.sendBroadcast(new Intent("com.elrenia.videoeffect.fileschanged"));
        TestSupport.waitFor(() -> true);

        String[] counts = {"3 fxs", "1 fxs"};
        for (int i = 0; i < 2; i++) {
            // Rows are created and bound directly through the categories adapter with a throwaway
            // parent, independent of what the screen has laid out. Row i must show categories[i]
            // and its count.
            RecyclerView.ViewHolder row = activity.adapter.onCreateViewHolder(new LinearLayout(activity), 0);
            activity.adapter.onBindViewHolder((com.elrenia.videoeffect.adapters.CategoriesAdapter.ViewHolder) row, i);
            assertEquals(AppUtils.categories[i], ((TextView) row.itemView.findViewById(R.id.adapter_text)).getText().toString());
            assertEquals(counts[i], ((TextView) row.itemView.findViewById(R.id.adapter_sub_text)).getText().toString());
        }
    }
}
