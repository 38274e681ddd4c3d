/*
 * Records a camera clip while an alpha-channel overlay video plays on top of the preview, then
 * composites the two with FFmpeg into the app folder. The overlay list holds bundled raw resources
 * first and downloaded server files after them, and the shared index overlayPosition is resolved
 * the same way by setVideoSource, copyRawToSDcard and startRenderVideo. Drag and pinch gestures on
 * the overlay build a Matrix whose translation and scale later become FFmpeg overlay coordinates
 * and sizes. A recording runs from onClick through captureVideo and prepareVideoRecorder, then a
 * one-second timer, then a save-or-retry dialog, then startRenderVideo and trancodeVideo; on
 * success a viewer activity is opened with the output path. onResume opens the camera, and pausing
 * or pressing back stops or releases the recorder.
 */
package com.elrenia.videoeffect.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alphamovie.lib.AlphaMovieView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.SplashActivity;
import com.elrenia.videoeffect.adapters.CategoriesAdapter;
import com.elrenia.videoeffect.adapters.OverlayListAdapter;
import com.elrenia.videoeffect.utils.AppUtils;
import com.elrenia.videoeffect.utils.CameraPreview;
import com.elrenia.videoeffect.utils.Config;
import com.elrenia.videoeffect.utils.PreferevceClass;
import com.elrenia.videoeffect.utils.RecyclerItemClickListeners;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecordActivity extends FileHandlerActivity implements  View.OnClickListener  {

    /**
     * IsClicked drops repeat taps for two seconds after a handled tap. IsRendering blocks every
     * tap in onClick while an FFmpeg job is between onStart and onFinish.
     */
    boolean IsClicked=false,IsRendering=false;
    private MediaRecorder mediaRecorder;
    private CameraPreview mPreview;
    private Camera mCamera;
    /**
     * width and height are the display size in pixels, read in onCreate. squareSize equals the
     * width and sizes both the preview image and the overlay view as a square. cameraId of -1
     * means no camera has been chosen.
     */
    private int width, height,squareSize, cameraId = -1;
    /**
     * cameraFront is written as a side effect by findFrontFacingCamera and findBackFacingCamera.
     * chooseCamera reads it to decide which way to switch.
     */
    private boolean cameraFront,recording =false;
    private ImageView capture;
    private TextView actionBarTitle;
    private static final String TAG = "VideoRecordActivity";
    /**
     * This is counted in timer ticks of one second. The auto-stop in startTimer and the duration
     * clamp in startRenderVideo both use it.
     */
    private int MAX_VIDEO_DURATION = 30;
    private File tempFolder,appFolder;
    private String inputOverlaySource=null;
    private Matrix savedMatrix = new Matrix();
    private Timer timer;
    /**
     * Both fields are static, so every instance of this activity shares them. count is the
     * elapsed-seconds counter driven by startTimer. onResume sets cameraCount to -1 when no front
     * camera exists, and onCreateOptionsMenu then hides the first menu item.
     */
    private static int count=0,cameraCount=0;
    private Matrix matrix = new Matrix();
    /**
     * lastEvent stores the x0, x1, y0, y1 pointer positions taken when a second finger touches
     * down. It is cleared on ACTION_DOWN and on any up event.
     */
    private   float[] lastEvent = null;
    private PointF mid = new PointF();
    private PointF start = new PointF();
    private MenuItem switchCamera;
    /**
     * mode is the gesture state: 0 idle, 1 drag, 2 pinch. Below AppUtils.RAW_FILE_LENGTH,
     * overlayPosition indexes fields; from that value up, it indexes listFiles after
     * RAW_FILE_LENGTH is subtracted.
     */
    private int  mode = 0, overlayPosition = 0;
    /**
     * isRunning is true while an FFmpeg job runs, and it suppresses confirmationDialog.
     * isEffectChoosen turns true once any overlay is picked, and captureVideo requires it before
     * it records.
     */
    private boolean isRunning =false,isEffectChoosen;
    private float oldDist=1f;
    /**
     * This array is requested with code 4, which onRequestPermissionsResult handles.
     */
    private String [] perms = {Manifest.permission.RECORD_AUDIO};
    /**
     * These are the public static fields of R.raw, one raw resource id per field, in the order
     * reflection returns them.
     */
    private Field[] fields;
    private AlphaMovieView videoView;
    /**
     * This holds the contents of the server videos folder. getServerVideos refreshes it at startup
     * and on each files-changed broadcast.
     */
    private File[] listFiles;
    private File receiverPath=null;
    FFmpeg ffmpeg;
    private Context context;
    private long captureDuration;
    private Handler mHandler;
    CategoriesAdapter adapter;
    private boolean IsNativeAdVisible = false;
    public AdapterBroadcastReceiver mBroadcastReciever;

    // Google AdMob Interstitial Ad
    InterstitialAd mInterstitialAd;
    boolean loadAd = false;
    /**
     * Re-reads the server folder when the files-changed broadcast registered in onCreate arrives.
     * It only replaces listFiles.
     */
    private class AdapterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getServerVideos();

        }
    }
    /**
     * Shows a dialog that cannot be cancelled; its OK button closes the activity. loadFfmpeg shows
     * it when the FFmpeg binary is not supported on the device.
     */
    private void displayFfmpegAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoRecordActivity.this);

        alertDialogBuilder
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not supported")
                .setMessage("Not support your device")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VideoRecordActivity.this.finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Builds the interstitial only after the splash screen has fetched the ad ids. loadAd records
     * that mInterstitialAd exists, and showInterstitial checks it before touching the object. The
     * close listener requests a new ad so one is ready for the next show.
     */
    public void loadInterstitialAdMob(){
        Log.e("InterstitalAdunitID","=="+Config.InterstitalAdunitID+"|==");
        if(SplashActivity.adsIdDone) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Config.InterstitalAdunitID);
            mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A7616E86B812E08B383DB60742F6DE52").build());
            loadAd = true;
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A7616E86B812E08B383DB60742F6DE52").build());
                }
            });
        }
    }
    /**
     * Shows an ad only when the network is up, both splash flags are set, loadBooleanAd is false
     * and the stored counter is above 2. bannerAdStatus 1 shows a StartAppAd. Status 2 shows the
     * interstitial only if one was created and has loaded.
     */
    public void showInterstitial() {
        if (Config.isNetworkAvailableContex(VideoRecordActivity.this)) {
            if (SplashActivity.adsSatusDone && SplashActivity.adsIdDone) {
                // When loadBooleanAd returns true this branch is empty, so no ad is shown.
                if(PreferevceClass.loadBooleanAd(this)){

                }else{
                    if(PreferevceClass.loadIntForAd(this)>2){
                        if(Config.bannerAdStatus == 1) {
                            StartAppAd.showAd(this);
                        }else if(Config.bannerAdStatus == 2){
                            if (loadAd && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    }

                }

            }

        }
    }
    /**
     * super finishes the activity first, then the cleanup runs inside one try, so a throw in any
     * step skips every later step. Cleanup unregisters the receiver, releases recorder and camera,
     * unregisters the adapter's receiver and deletes the temp folder with its capture and copies.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            unregisterReceiver(mBroadcastReciever);
            // The recorder goes before the camera because releaseMediaRecorder calls
            // mCamera.lock(), which needs the camera still open.
            releaseMediaRecorder();
            releaseCamera();
            videoView.clearAnimation();
            recording = false;
            adapter.unRegisterReceiver();
            File folder = new File(AppUtils.TEMP_APP_FOLDER);
            if (folder.exists()) {
                deleteFolder(folder);
            }
            showInterstitial();
        }catch(Throwable e){e.printStackTrace();}
    }
    /**
     * The IsClicked gate is re-armed by a postDelayed of 2000 ms, so a second tap within two
     * seconds does nothing.
     */
    @Override
    public void onClick(View view) {
        if (!IsClicked && IsRendering==false) {
            IsClicked = true;

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IsClicked = false;

                }
            }, 2000);

            switch (view.getId()) {

                case R.id.capture_video:
                    // While recording and before the timer's first tick sets count to 1, a tap is
                    // ignored. This makes a recording at least about one second long before it can
                    // be stopped.
                    if (recording == true && count < 1) {
                    } else {
                        try {
                            captureVideo();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case R.id.action_load_data:
                    // More effects open only when not recording and the device reports an internet
                    // connection.
                    if (!recording && isConnectedToInternet()) {
                        Intent more = new Intent(context, MoreEffectsActivity.class);
                        startActivity(more);
                    }
                    break;
            }
        }
    }
    /**
     * The order matters. getRawVideos and getServerVideos fill fields and listFiles before
     * initialize passes them to the overlay adapter. initialize creates mHandler, so the receiver
     * is registered after it and receives on that handler's thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_capture);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        squareSize=displaymetrics.widthPixels;
         context=this;
        // If the audio permission is missing it is requested with code 4; a denial finishes the
        // activity in onRequestPermissionsResult.
        if (!hasPermission(perms[0])) {
            ActivityCompat.requestPermissions(this, perms, 4);
        }
        appFolder=new File(AppUtils.APP_FOLDER);
        createFolder(appFolder);
        tempFolder=new File(AppUtils.TEMP_APP_FOLDER);
        createFolder(tempFolder);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            CharSequence mTitle =getResources().getString(R.string.app_name);
            actionBarTitle=(TextView)findViewById(R.id.action_bar_text);
            actionBarTitle.setText(mTitle);
        }
        getRawVideos();
        getServerVideos();
        initialize();
        loadInterstitialAdMob();
        ffmpeg = FFmpeg.getInstance(this);
        loadFfmpeg();
        mBroadcastReciever = new AdapterBroadcastReceiver();
        // onReceive runs on mHandler, which initialize created on the main thread.
        context.registerReceiver(mBroadcastReciever, new IntentFilter("com.elrenia.videoeffect.fileschanged"), null, mHandler);
    }
    /**
     * The load callbacks only log. Only FFmpegNotSupportedException changes the flow, by showing
     * the alert that closes the activity.
     */
    private void loadFfmpeg(){
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.d("ffmpeg loading started!","");
                }

                @Override
                public void onFailure() {
                    Log.d("ffmpeg loading failed! ","");
                }

                @Override
                public void onSuccess() {
                    Log.d("ffmpeg loading success!","");
                }

                @Override
                public void onFinish() {
                    Log.d("ffmpeg loading finish! ","");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            displayFfmpegAlert();
        }
    }
    /**
     * switchCamera keeps the action_done item so captureVideo can hide it during recording and the
     * dialogs can show it again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        switchCamera=menu.findItem(R.id.action_done);
        if(cameraCount<0){
            menu.getItem(0).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The camera switches only when not recording and more than one camera exists. The current
     * camera is released first because chooseCamera opens the other one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_done:

                if (!recording) {

                    int camCount = Camera.getNumberOfCameras();
                    if (camCount <= 1) {
                        Toast.makeText(context, "Sorry, your phone has only one camera!", Toast.LENGTH_SHORT).show();
                    } else {
                        releaseCamera();
                        chooseCamera();
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Stopping here shows the save dialog if a recording was running, and always frees the
     * recorder.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            stopVideoRecorging();
        }catch(Throwable e){e.printStackTrace();}
    }
    /**
     * The front camera is tried first. A RuntimeException from Camera.open, such as when the
     * camera is in use, returns early without trying the fallback below.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            cameraId = findFrontFacingCamera();
            if (cameraId >= 0) {
                mCamera = Camera.open(cameraId);
                mPreview.releasePreviewCamera();
                mPreview.refreshCamera(mCamera, cameraId);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (!hasCamera(context)) {
                Toast.makeText(context, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
                finish();
            }

            // This fallback runs when no front camera was found, since the first block was
            // skipped. For example, on a device with only a back camera, cameraCount becomes -1,
            // findBackFacingCamera stores that camera's id in cameraId, and the preview is
            // refreshed with it.
            if (mCamera == null) {
                if (findFrontFacingCamera() < 0) {
                    cameraCount=-1;
                    mCamera = Camera.open(findBackFacingCamera());
                } else {
                    mCamera = Camera.open(findFrontFacingCamera());
                }
                mPreview.releasePreviewCamera();
                mPreview.refreshCamera(mCamera, cameraId);
            }
            // This is null until onCreateOptionsMenu has run.
            if(switchCamera!=null){
                switchCamera.setVisible(true);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * On API 22 and lower, permissions are granted at install, so this returns true there without
     * asking.
     */
    private boolean hasPermission(String perm) {
        return Build.VERSION.SDK_INT <= 22 ||
                (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:{
                // An empty result, which a cancelled request produces, counts as a denial just
                // like a refusal, and the activity closes.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    releaseMediaRecorder();
                    releaseCamera();
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Resets cameraId to -1 and writes the found id into it as a side effect. On a match it sets
     * cameraFront to false; with no back camera it returns -1.
     */
    private int findBackFacingCamera() {
        cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraFront = false;
                break;
            }
        }
        return cameraId;
    }
    /**
     * Returns the first front camera id and sets cameraFront to true. When none exists, it returns
     * -1 and leaves cameraFront unchanged.
     */
    private int findFrontFacingCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFront = true;
                return i;
            }
        }
        return -1;
    }
    /**
     * Switches to the camera facing the other way from cameraFront. The caller must release
     * mCamera first, as onOptionsItemSelected does. If the other camera is not found, no camera is
     * opened and mCamera stays as the caller left it.
     */
    public void chooseCamera() {
        if (cameraFront) {
            cameraId = findBackFacingCamera();

            if (cameraId >= 0) {
                mCamera = Camera.open(cameraId);
                mPreview.releasePreviewCamera();
                mPreview.refreshCamera(mCamera, cameraId);
            }
        } else {
            cameraId = findFrontFacingCamera();

            if (cameraId >= 0) {
                mCamera = Camera.open(cameraId);
                mPreview.releasePreviewCamera();
                mPreview.refreshCamera(mCamera, cameraId);
            }
        }

    }
    /**
     * Only the overlay index is saved. The gesture matrix is not, so a restored overlay starts
     * untransformed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position",overlayPosition);
        super.onSaveInstanceState(outState);
    }
    /**
     * setVideoSource reloads the overlay and sets isEffectChoosen, so a restored activity can
     * record straight away.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        overlayPosition =savedInstanceState.getInt("position");
        setVideoSource(overlayPosition);
    }
    private void getRawVideos() {
        fields = R.raw.class.getFields();
    }

    /**
     * When the folder is missing, listFiles keeps its previous value, which is null on the first
     * call.
     */
    private void getServerVideos() {
        File svrFolder = new File(AppUtils.serverVideos);
        if (svrFolder.exists() && svrFolder.isDirectory()) {

            listFiles = svrFolder.listFiles();
        }

    }
    /**
     * This runs from onCreate before onResume has opened a camera, so the preview is built with a
     * null camera and an id of -1. onResume later hands it one through refreshCamera.
     */
    public void initialize(){
        LinearLayout videoCapture = (LinearLayout) findViewById(R.id.camera_preview);
        mPreview = new CameraPreview(context, mCamera, cameraId);
        videoCapture.addView(mPreview);
        capture = (ImageView)findViewById(R.id.capture_video);
        capture.setOnClickListener(this);
        videoView=(AlphaMovieView)findViewById(R.id.alpha_video_view);
        RecyclerView overlayRecyclerView = (RecyclerView) findViewById(R.id.vid_recycler_view);
        ImageView videoPreview=(ImageView)findViewById(R.id.recorder_image_preview);
        // The same LayoutParams object is given to the preview image and the overlay view. Both
        // are squareSize by squareSize, so overlay pixel positions line up with the captured
        // square.
        ViewGroup.LayoutParams previewParams=videoPreview.getLayoutParams();
        previewParams.width=squareSize;
        previewParams.height=squareSize;
        videoPreview.setLayoutParams(previewParams);
        videoView.setLayoutParams(previewParams);
        // Restarting on end loops the overlay until another source is set.
        videoView.setOnVideoEndedListener(new AlphaMovieView.OnVideoEndedListener() {
            @Override
            public void onVideoEnded() {
                videoView.start();
            }
        });
        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(VideoRecordActivity.this,LinearLayoutManager.HORIZONTAL,false));
        mHandler =new Handler();
        // Each category name maps to the server files AppUtils returns for it, and these feed
        // CategoriesAdapter. onBackPressed later unregisters that adapter's receiver.
        HashMap<String, File[]> categoryVideos = new HashMap<>();
        for (String category : AppUtils.categories) {
            categoryVideos.put(category, AppUtils.getServerVideos(category));
        }
        adapter = new CategoriesAdapter(context, AppUtils.categories, categoryVideos, mHandler);
        // The list shows raw fields first, then listFiles, matching the index split that
        // setVideoSource uses.
        OverlayListAdapter overlayAdapter=new OverlayListAdapter(context, fields,listFiles,mHandler);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setVisibility(View.VISIBLE);
        overlayRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListeners(context, new RecyclerItemClickListeners.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // A tap selects an overlay only while IsNativeAdVisible is false. The
                        // position is kept for rendering and for the saved state.
                        if(IsNativeAdVisible == false){
                            overlayPosition =position;
                            setVideoSource(position);
                        }

                    }
                })
        );
        findViewById(R.id.action_load_data).setOnClickListener(this);

    }

    /**
     * A tap toggles between recording and stopping. An earlier capture file is deleted so the
     * recorder writes a fresh temp/capture.mp4. If preparation fails, the activity shows a toast
     * and closes.
     */
    private void captureVideo(){

        if (recording) {
                stopVideoRecorging();
        } else {
            if (isEffectChoosen) {
                final File mediaFile = new File(tempFolder, "capture"+".mp4");
                if (mediaFile != null) {
                    if (mediaFile.exists()) {
                        mediaFile.delete();
                    }
                }
                // initialize video camera
                if (!prepareVideoRecorder()) {
                    Toast.makeText(this, "Fail in prepareMediaRecorder()!\n - Ended -",
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }


                // The recording flag and the stop icon are set only after start() returns. If
                // start throws, the state stays not-recording.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            mediaRecorder.start();
                            recording = true;
                            capture.setImageResource(R.drawable.ic_action_stop);

                            startTimer();
                            switchCamera.setVisible(false);

                        }catch (Throwable e){e.printStackTrace();}
                    }
                });
            } else {
                Toast toast=Toast.makeText(context,"Apply at least one effect",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();

            }
        }

    }
    /**
     * The MediaRecorder setup must follow its state machine in order: camera, then sources, then
     * orientation and profile, then output file, then preview surface, then prepare. The
     * QUALITY_HIGH profile has its frame size replaced with the preview's size, so recorded frames
     * match what the preview shows.
     */
    private boolean prepareVideoRecorder(){
        boolean prepared=false;

        CamcorderProfile profile = CamcorderProfile
                .get(CamcorderProfile.QUALITY_HIGH);
        profile.videoFrameWidth = mPreview.getProfilerWidth();
        profile.videoFrameHeight = mPreview.getProfilerHeight();

        mediaRecorder = new MediaRecorder();
        if (mPreview == null) {
            releaseMediaRecorder();
        }else{
            // Step 1: Unlock and set camera to MediaRecorder
            mCamera.unlock();
            // The camera must be unlocked before setCamera. releaseMediaRecorder locks it again if
            // preparation fails.
            mediaRecorder.setCamera(mCamera);

            // Step 2: Set sources
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Step 3: Set orientation and a CamcorderProfile
            int orientation=mPreview.getRoatationAngle();
            mediaRecorder.setOrientationHint(orientation);
            // setProfile must come after both sources are set, because it sets the output format,
            // encoders and bitrates together.
            mediaRecorder.setProfile(profile);

            // Step 4: Set output file
            mediaRecorder.setOutputFile(tempFolder+"/"+"capture"+".mp4");

            // Step 5: Set the preview output
            mediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            try {
                // Only a successful prepare returns true. Either exception frees the recorder and
                // relocks the camera.
                mediaRecorder.prepare();
                prepared=true;
            } catch (IllegalStateException e) {
                Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
            } catch (IOException e) {
                Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
            }
        }

        return prepared;
    }
    /**
     * The recorder is reset before release and the reference set to null, so repeated calls do
     * nothing.
     */
    private void releaseMediaRecorder(){
        if (mediaRecorder != null) {
            // clear recorder configuration
            mediaRecorder.reset();
            // release the recorder object
            mediaRecorder.release();
            mediaRecorder = null;
            // Lock camera for later use i.e taking it back from MediaRecorder
            if(mCamera!=null){
                // Locking takes the camera back from the recorder so the app's preview can keep
                // using it.
                mCamera.lock();
            }

        }
    }
    private void releaseCamera(){
        if (mCamera != null){
            // release the camera for other applications
            mCamera.release();
            mCamera = null;
        }
    }
    /**
     * Both matrices are reset to identity so each new overlay starts unmoved and unscaled. If
     * RAW_FILE_LENGTH were 5, position 3 would load fields[3] through an android.resource URI, and
     * position 7 would load listFiles[2] as a file URI.
     */
    private void setVideoSource(final int position) {
        isEffectChoosen = true;
            savedMatrix = new Matrix();
            matrix = new Matrix();
            videoView.setTransform(savedMatrix);
            try {
                Uri filePath;
                if (position <= AppUtils.RAW_FILE_LENGTH - 1) {
                    // getInt reads the static int resource id; the R.raw instance passed in is
                    // ignored for a static field.
                    filePath = Uri.parse("android.resource://" + context.getPackageName() + "/" + fields[position].getInt(new R.raw()));
                }else{
                    filePath = Uri.fromFile(listFiles[position-AppUtils.RAW_FILE_LENGTH]);
                }
               videoView.setVideoFromUri(context, filePath);
                videoView.setOnVideoStartedListener(new AlphaMovieView.OnVideoStartedListener() {
                    @Override
                    public void onVideoStarted() {
                        videoView.start();
                    }
                });
                videoView.setOnVideoEndedListener(new AlphaMovieView.OnVideoEndedListener() {
                    @Override
                    public void onVideoEnded() {
                        videoView.start();
                    }
                });
                // A drag translates the overlay from savedMatrix by the finger's offset from its
                // down point. A pinch scales around the midpoint of two fingers by newDist divided
                // by oldDist, capped at 1.5 per gesture. For example, fingers that start 200 px
                // apart and reach 400 px would give 2.0, which is clamped to 1.5. There is no
                // lower cap, so the overlay can shrink.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // handle touch events here
                        switch (event.getAction() &  event
                                .getActionMasked()) {
                            // The switch value is getAction() ANDed with getActionMasked(). This
                            // equals the masked action, because the low byte of getAction()
                            // already holds it; a second finger down gives 0x0105 & 0x05 = 5,
                            // ACTION_POINTER_DOWN.
                            case MotionEvent.ACTION_DOWN:
                                savedMatrix.set(matrix);
                                start.set(event.getX(), event.getY());
                                mode = 1;
                                lastEvent = null;
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                oldDist = spacing(event);
                                // Fingers closer than 10 px do not start a pinch, which avoids
                                // dividing by a tiny oldDist later; mode stays at its drag value.
                                if ( oldDist > 10f) {
                                    savedMatrix.set(matrix);
                                    midPoint(mid, event);
                                    mode = 2;
                                }
                                lastEvent = new float[4];
                                lastEvent[0] = event.getX(0);
                                lastEvent[1] = event.getX(1);
                                lastEvent[2] = event.getY(0);
                                lastEvent[3] = event.getY(1);
                                break;
                            // ACTION_UP falls through to the pointer-up case, so lifting any
                            // finger ends the gesture.
                            case MotionEvent.ACTION_UP:

                            case MotionEvent.ACTION_POINTER_UP:
                                mode = 0;
                                lastEvent = null;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // pinch zoom while two fingers are apart, otherwise drag
                                if (mode == 2) {
                                    // The break inside this branch skips the drag code. A pinch
                                    // whose fingers come within 10 px instead drops through to the
                                    // drag below.
                                    float newDist = spacing(event);
                                    if (newDist > 10f) {
                                        matrix.set(savedMatrix);
                                        final float MAX_SCALE = 1.5f;
                                        float scale = newDist / oldDist;
                                        if (scale > MAX_SCALE) {
                                            scale = MAX_SCALE;
                                        }
                                        matrix.postScale(scale, scale, mid.x,
                                                mid.y);
                                        break;
                                    }
                                }
                                // Any state other than an active pinch drags, measured from the
                                // start point recorded at ACTION_DOWN.
                                matrix.set(savedMatrix);
                                matrix.postTranslate(event.getX() - start.x
                                        ,  event.getY() - start.y);
                                break;
                        }
                       // The matrix is applied after every event, including down and up, so the
                       // view always shows the current matrix.
                       videoView.setTransform(matrix);
                        return true;
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
    }
    /**
     * This is the Euclidean distance between the first two pointers; for example, points (0,0) and
     * (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    /**
     * Writes the average of the first two pointer positions into point, which is the pinch pivot.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    /**
     * Also called from onPause; the save dialog shows only when a recording was running. stop()
     * can throw if nothing was recorded, so the recorder is released and the flag cleared outside
     * the try either way.
     */
    private void stopVideoRecorging(){
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();

            }
            // The record icon is restored even when nothing was recording, such as on a pause
            // while idle.
            capture.setImageResource(R.drawable.ic_action_record);
            if (recording)
                confirmationDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        releaseMediaRecorder();
        recording = false;
    }
    /**
     * Nothing happens while an FFmpeg job runs. Otherwise count is reset and the timer cancelled,
     * which assumes startTimer already ran, and this holds because this is reached only after a
     * recording. Save renders the temp capture. Retry only restores the title, and the next
     * captureVideo deletes the old capture.
     */
    private void confirmationDialog() {
        if (isRunning == false) {

            try {
                count = 0;
                timer.cancel();
                MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .positiveColor(getResources().getColor(R.color.textBackgroundSecondary))
                        .positiveText(R.string.save).negativeColor(getResources().getColor(R.color.textColorSecondary))
                        .content(R.string.confirm_msg).contentColor(getResources().getColor(R.color.textColorSecondary))
                        .negativeText(R.string.retry).backgroundColor(getResources().getColor(R.color.white))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // This is the same path prepareVideoRecorder gave as the recorder
                                // output.
                                File mediaFile = new File(tempFolder, "capture" + ".mp4");
                                if (mediaFile.exists()) {
                                    try {
                                        startRenderVideo(mediaFile.toString());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Both buttons show the camera switch again; captureVideo hid it
                                // when recording began.
                                switchCamera.setVisible(true);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                actionBarTitle.setText(getResources().getString(R.string.app_name));
                                switchCamera.setVisible(true);
                            }
                        }).show();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single-button dialog. Its retry deletes the file at path, which is the failed render
     * output or, when called from startRenderVideo, the capture whose duration read as 0.
     */
    private void launchAlertDialog(String message, final String path) {
        try {
            MaterialDialog dialog = new MaterialDialog.Builder(context).negativeColor(getResources().getColor(R.color.textColorSecondary))
                    .content(message).contentColor(getResources().getColor(R.color.textColorSecondary))
                    .negativeText(R.string.retry).backgroundColor(getResources().getColor(R.color.white))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {

                                actionBarTitle.setText(getResources().getString(R.string.app_name));
                                switchCamera.setVisible(true);
                                // Deleting here removes the file the message refers to, so a retry
                                // starts clean.
                                File f = new File(path);
                                f.delete();
                            }catch(Throwable e){e.printStackTrace();}

                        }
                    }).show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first tick comes after 1 s and the rest every 1 s. TimerTask runs on the timer's own
     * thread, so all UI and recorder work is posted to the UI thread.
     */
    private void startTimer(){
        count=0;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        if(recording==true) {
                            // At 30 ticks the recording stops on its own and the save dialog
                            // appears. confirmationDialog sets count to 0, so the count++ below
                            // makes it 1 with recording false, and the title keeps showing 00:30.
                            if(count==MAX_VIDEO_DURATION){
                                try {
                                    mediaRecorder.stop();
                                    capture.setImageResource(R.drawable.ic_action_record);
                                    confirmationDialog();
                                }catch(Throwable e){e.printStackTrace();}
                                releaseMediaRecorder();
                                recording = false;
                            }
                            count++;

                            // The title is padded to two digits: count 7 shows 00:07, and count 12
                            // shows 00:12.
                            if(count>=10){
                                actionBarTitle.setText("00:"+count);
                            }else if(recording==true){
                                actionBarTitle.setText("00:0"+count);
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }
    /**
     * Builds an FFmpeg argument list that overlays the chosen effect onto the capture, then hands
     * it to trancodeVideo. factor divides the display width into the output size: 1.5 when the
     * width is over 720 px, but 1.0 on tablets.
     */
    private void startRenderVideo(String captureVideoSource) throws IOException {
        float factor=1f;
        String executionCode="";
        // Raw overlays are copied to the temp folder so FFmpeg gets a file path. Server overlays
        // are used where they are.
        String overlaySource=copyRawToSDcard();
        if(width>720){
            factor=1.5f;
        }
        String videoOrientation="";
        if(getResources().getBoolean(R.bool.isTablet)){
            factor=1.0f;

        }
        // The output name is the overlay's name followed by seconds since the epoch and .mp4, in
        // appFolder. A server file x.mp4 yields x followed by the seconds and .mp4.
        String OutputPath=System.currentTimeMillis()/1000+".mp4";
        if(overlayPosition< AppUtils.RAW_FILE_LENGTH){
             inputOverlaySource=appFolder+"/"+fields[overlayPosition].getName()+OutputPath;
            OutputPath=inputOverlaySource;

        }else{
            receiverPath=new File(appFolder+"/"+listFiles[overlayPosition-AppUtils.RAW_FILE_LENGTH].getName());
            OutputPath=appFolder+"/"+receiverPath.getName().replace(".mp4","")+OutputPath;

        }
        Log.e("Both","==="+captureVideoSource+overlaySource);

        // Both durations come from AppUtils.overLayDuration. A capture whose duration reads as 0
        // skips rendering and goes to the error dialog.
        long overlayDuration=AppUtils.overLayDuration(overlaySource);
        captureDuration=AppUtils.overLayDuration(captureVideoSource);
        if(captureDuration!=0) {
            // The capture is clamped to MAX_VIDEO_DURATION, 30 s, so -t below stays within the
            // seconds field.
            if(captureDuration>MAX_VIDEO_DURATION){
                captureDuration=MAX_VIDEO_DURATION;
            }

            // This starts the overlay input. If the loop below applies, writeToFile's result
            // replaces it instead of adding to it, so exactly one overlay input is present.
            executionCode = executionCode + " -i " + overlaySource;


            // loop the overlay through a concat list when it is shorter than the capture; one
            // whose length reads as 0 is used once
            if(overlayDuration>0 && captureDuration>overlayDuration){
                // The division is on longs, so it truncates. With a capture of 30 s and an overlay
                // of 8 s, 22/8 gives 2, and the list then names the overlay 3 times, 24 s, with -t
                // bounding the output.
                int repeat=Math.round((captureDuration-overlayDuration)/overlayDuration);
                if(repeat<1){
                    repeat=1;
                }
                executionCode=writeToFile(overlaySource,repeat+1);
            }
            // The capture filter keeps the full width and the top two-thirds of the height, then
            // scales to a square. colorkey turns black overlay pixels transparent with similarity
            // 0.01 and blend 1.0.
            String captureFilter="[0:v]crop=iw:(2*ih/3):0:0,scale=";
            String colorKeyFilter="colorkey=0x000000:0.01:1.0";
            float[] values = new float[9];
            // Translation is divided by factor so on-screen offsets fit the smaller output. For
            // example, 150 px with factor 1.5 becomes 100.
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X] / factor;
            float transY = values[Matrix.MTRANS_Y] / factor;
            float scaleX = values[Matrix.MSCALE_X];
            float skewY = values[Matrix.MSKEW_Y];
            // This is the x-axis scale magnitude including any skew; with scaleX 1.2 and skewY 0
            // it is 1.2.
            float scaleXY = (float)Math.sqrt(scaleX*scaleX + skewY*skewY);

            try{
                int cameraRotation = mPreview.getRoatationAngle();
                Log.d("cameraRotation : ",cameraRotation+"");
                // Each rotation the preview reports picks its transpose chain. 0 leaves the
                // capture unrotated, and any error falls back to the 90-degree chain.
                if (cameraRotation == 90) {
                    videoOrientation=",transpose=5";
                }else if(cameraRotation == 180){
                    videoOrientation=",transpose=2";
                } else if(cameraRotation == 270){
                    videoOrientation=",transpose=3,transpose=2";
                }
            }catch(Throwable e){e.printStackTrace();
                videoOrientation=",transpose=5";
            }

            // With a display width of 1080 and factor 1.5, the capture scales to 720x720; a pinch
            // scale of 1.2 gives an overlay of 864x864.
            int scale=(int)(width/factor);
            Log.d("videoOrientation",videoOrientation);

            int overLayScale=(int)(scale*scaleXY);

            // In the filter graph, [image] is the cropped, scaled and rotated capture, and [video]
            // is the scaled, keyed overlay. The overlay is placed at transX, transY on the capture
            // to form [out].
            executionCode=executionCode + " -t " + "00:00:"+captureDuration
                    +" -filter_complex " + captureFilter + scale
                    +"x"
                    +scale+videoOrientation + "[image];[1:v]scale="
                    +overLayScale+"x"+overLayScale+","+colorKeyFilter
                    +"[video];[image][video]overlay=x=" + transX +":y=" +
                    transY + "[out]";

            String code=executionCode+" -map [out] -c:v libx264"
                    +" -preset ultrafast"+" -ar " + 44100 + " -ac 2 -ab "
                    + 128 + "k -strict -2 "+OutputPath;

            Log.e("video code","==-y -i "+captureVideoSource+code);
            // This is the command that actually runs; the string above is only logged. The capture
            // is given first so it becomes input 0 and the overlay input 1, matching [0:v] and
            // [1:v] in the filter. The capture's sound, if it has any, goes out with [out]. -y
            // overwrites an existing output file.
            code="-y -i "+captureVideoSource+executionCode+" -map [out] -map 0:a? -c:v libx264" +
                    " -preset ultrafast"+" -ar " + 44100 + " -ac 2 -ab "
                    + 128 + "k -strict -2 "+OutputPath;

            // Arguments are split on single spaces, so each path in the command must contain no
            // space.
            String commandCode[]=code.split(" ");
            Log.e("lenth","==="+commandCode.length);
            Log.e("lenth","==="+commandCode.toString());

            if(commandCode.length!=0){

                // The ad chance comes just before the progress dialog appears.
                showInterstitial();
                Log.e("Duration","==="+captureDuration);
                trancodeVideo(commandCode,OutputPath);
            }

        }else {
            try{launchAlertDialog("Sorry!,Problem while rendering video.", captureVideoSource);
            }catch(Throwable e){e.printStackTrace();}        }
    }

    /**
     * success lives in a one-element array so the anonymous handler can write it. The progress
     * dialog is a handler field, so it is shown as soon as the handler is built, before execute
     * starts. onFinish clears IsRendering, which lets onClick work again.
     */
    private void trancodeVideo(String [] ffmpegcommand,final String outputPath) {
        final int[] success = new int[1];
        try {
            FFmpeg.getInstance(context).execute(ffmpegcommand, new ExecuteBinaryResponseHandler() {
                // Passing true shows the progress numbers as well as the bar.
                boolean showMinMax=true;
                final MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .title(R.string.rendering_video).content(R.string.please_wait)
                        .progress(false, 100, showMinMax).canceledOnTouchOutside(false)
                        .cancelable(false).show();

                @Override
                public void onStart() {
                    isRunning=true;
                    IsRendering=true;
                }

                @Override
                public void onProgress(final String message) {
                    Log.d("ffmpegResponse", message);
                    IsRendering=true;
                    // AppUtils.processDuration turns an FFmpeg output line into a percentage of
                    // captureDuration. A result of 0 leaves the bar where it was.
                    int progressBarPr=AppUtils.processDuration(captureDuration,message);
                    if(progressBarPr!=0){
                      dialog.setProgress(progressBarPr);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d("ffmpegfailure", message);
                    success[0] =1;
                    isRunning=false;
                }


                @Override
                public void onSuccess(String message) {
                    Log.d("ffmpegSuccess", message);
                    success[0] =0;
                    isRunning=false;
                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                   // success[0] starts at 0, so only a call to onFailure leads to the error
                   // branch.
                   if (success[0]==0) {
                        // Posting through a new Handler runs the navigation after onFinish
                        // returns, on the looper of the thread calling onFinish.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                isRunning=false;
                                Intent viewIntent =
                                        new Intent(context, VideoWithNativeAd.class );
                                Bundle bundle=new Bundle();
                                bundle.putString("filepath",outputPath);
                                viewIntent.putExtras(bundle);
                                startActivity(viewIntent);
                                actionBarTitle.setText(getResources().getString(R.string.app_name));
                            }
                        });
                    } else {
                        try {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    actionBarTitle.setText(getResources().getString(R.string.app_name));
                                    launchAlertDialog("Sorry!,Problem while rendering video.", outputPath);

                                }
                            });
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                   IsRendering=false;
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Writes an FFmpeg concat list that names inputPath repeatNUmber times. It returns the
     * matching input arguments with a leading space, since they are appended after the capture
     * input. For example, a repeat of 3 writes three lines of the form file 'path'. -safe 0 is
     * needed because the list holds absolute paths.
     */
    public String writeToFile(String inputPath, int repeatNUmber) {

        // The same list file is reused; FileOutputStream truncates it on each call.
        File file=new File(AppUtils.TEMP_APP_FOLDER,"overlay.txt");
        if(!file.exists()){
            try{
                file.getParentFile().mkdirs();
                file.createNewFile();
            }catch(Throwable e){e.printStackTrace();}
        }

        String output="";
        try {

            OutputStream fOut = new FileOutputStream(file);

            OutputStreamWriter my_outWriter = new OutputStreamWriter(fOut);
            for(int i=0;i<repeatNUmber;i++) {
                my_outWriter.append("file '").append(inputPath).append("'").append("\n");
            }
            my_outWriter.close();

            fOut.flush();
            fOut.close();
            output=" -f concat -safe 0 -i "+file.toString();
        } catch (Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
            // If writing fails, the overlay is used once as a plain input, so the command stays
            // valid.
            output=" -i "+inputPath;
        }

        return output;
    }

    /**
     * Returns the overlay file path that FFmpeg reads. For a raw resource it copies the resource
     * in 1 KB chunks to temp/<field name>.mp4, replacing any earlier copy. The path is returned
     * even when the copy fails.
     */
    private String copyRawToSDcard(){
        InputStream in = null;
        OutputStream out = null;
        File file;
        // Server overlays are already files, so their path is returned without copying.
        if(overlayPosition >=AppUtils.RAW_FILE_LENGTH){
            file=new File(listFiles[overlayPosition-AppUtils.RAW_FILE_LENGTH].getPath());
            return file.toString();
        }else {
            file = new File(tempFolder + "/" +fields[overlayPosition].getName()+".mp4");
        }
        try {
            in = getResources().openRawResource(fields[overlayPosition].getInt(new R.raw()));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            out = new FileOutputStream(file.getAbsolutePath());
            byte[] buff = new byte[1024];
            int read = 0;
            try {
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                    in = null;
                    out.close();
                    out = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

}
