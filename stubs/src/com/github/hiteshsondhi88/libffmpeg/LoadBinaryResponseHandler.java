/*
 * Part of the FFmpegAndroid replacement in stubs/: callbacks of FFmpeg.loadBinary.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
