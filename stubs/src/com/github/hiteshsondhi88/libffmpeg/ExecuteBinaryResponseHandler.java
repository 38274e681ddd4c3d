/*
 * Part of the FFmpegAndroid replacement in stubs/: callbacks of FFmpeg.execute, all on the main
 * thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /**
     * One line that ffmpeg printed.
     */
    public void onProgress(String message) {
    }

    /**
     * All that ffmpeg printed, after it exited with status 0.
     */
    public void onSuccess(String message) {
    }

    /**
     * All that ffmpeg printed, after it failed.
     */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
