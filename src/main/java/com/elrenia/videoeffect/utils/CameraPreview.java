package com.elrenia.videoeffect.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Shows the given camera's preview, turned to the camera's mounting and the screen's rotation.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private int rotationAngle = 0;

    public CameraPreview(Context context, Camera camera, int cameraId) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the activity releases the camera
    }

    /**
     * Takes the camera, turns the preview and starts it. The angle kept for the recording is the
     * one the camera image must be turned by to stand upright on this screen.
     */
    public void refreshCamera(Camera camera, int cameraId) {
        mCamera = camera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotationAngle = (info.orientation + degrees) % 360;
            // the front preview is mirrored
            displayOrientation = (360 - rotationAngle) % 360;
        } else {
            rotationAngle = (info.orientation - degrees + 360) % 360;
            displayOrientation = rotationAngle;
        }
        mCamera.setDisplayOrientation(displayOrientation);
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Stops the preview of the camera it holds, which the activity may already have released.
     */
    public void releasePreviewCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "Error stopping camera preview: " + e.getMessage());
            }
            mCamera = null;
        }
    }

    public int getProfilerWidth() {
        return mCamera.getParameters().getPreviewSize().width;
    }

    public int getProfilerHeight() {
        return mCamera.getParameters().getPreviewSize().height;
    }

    public int getRoatationAngle() {
        return rotationAngle;
    }
}
