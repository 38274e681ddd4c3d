/*
 * Stand-in for AlphaMovieView, the renderer that plays a video with its black keyed out over the
 * camera preview; no registry serves it. It is a plain TextureView that keeps the Uri it is given
 * and plays nothing, so its listeners are never called.
 */
package com.alphamovie.lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

public class AlphaMovieView extends TextureView {

    public interface OnVideoStartedListener {
        void onVideoStarted();
    }

    public interface OnVideoEndedListener {
        void onVideoEnded();
    }

    private Uri videoUri;

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoFromUri(Context context, Uri uri) {
        videoUri = uri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
    }

    public void setOnVideoStartedListener(OnVideoStartedListener listener) {
    }

    public void setOnVideoEndedListener(OnVideoEndedListener listener) {
    }
}
