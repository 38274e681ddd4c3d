package com.elrenia.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrenia.videoeffect.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Starts the stub server of stubs/server, sets up the phone the record screen needs, and waits on
 * work that real threads do.
 */
public class TestSupport {

    private static HttpServer server;

    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = StubServer.start(8089, new File("stubs/server"));
            } catch (BindException e) {
                // one runs already, started by hand or by an earlier test class: use it
            }
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Runs the main looper, its clock keeping up with real time, until the condition holds, for
     * up to 30 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * AppUtils fixes its folders once, while Robolectric gives each test new external storage:
     * point the storage back at them, and empty them.
     */
    public static void clearStorage() throws Exception {
        File appFolder = new File(AppUtils.APP_FOLDER);
        ShadowEnvironment.setExternalStorageDirectory(appFolder.getParentFile().toPath());
        if (appFolder.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(appFolder.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * A phone with a front and a back camera, a recording profile, and the permissions granted.
     */
    public static void setUpPhone(boolean withBackCamera) throws Exception {
        clearStorage();
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        if (withBackCamera) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(1, back);
        }
        ShadowCamcorderProfile.addProfile(withBackCamera ? 1 : 0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    public static void tap(RecyclerView view, int position) {
        View row = view.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Records until the action bar shows 00:02, stops, and leaves the file the camera would have
     * written; returns the Save/Retry dialog.
     */
    public static MaterialDialog recordAndStop(Activity activity, File capture) throws Exception {
        idleTaps();
        activity.findViewById(R.id.capture_video).performClick();
        final TextView title = (TextView) activity.findViewById(R.id.action_bar_text);
        waitFor(() -> title.getText().toString().equals("00:02"));
        idleTaps();
        activity.findViewById(R.id.capture_video).performClick();
        if (capture != null) {
            makeClip(capture, 5);
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The record screen takes no tap for 2 s after the last one.
     */
    public static void idleTaps() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A test picture with a tone, as the camera records sound too.
     */
    public static void makeClip(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=d=" + seconds + ":s=320x240:r=10", "-f", "lavfi", "-i", "sine=d=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath())
                .inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
