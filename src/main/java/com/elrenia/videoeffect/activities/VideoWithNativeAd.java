/*
 * Full-screen preview of the video whose path arrives in the "filepath" extra, shown in a square
 * frame as wide as the screen with the video's thumbnail as background until it plays. The play
 * button sets the path and starts playback; completion and the pause, resume and stop callbacks
 * restore the play button and hide the controller. The done button opens Videosharekit with the
 * same path and then may show an interstitial. Banners and interstitials depend on network
 * availability, a stored ad flag, a stored counter and Config.bannerAdStatus, where 1 selects
 * StartApp and 2 selects AdMob. The AdMob interstitial can be shown only after
 * loadInterstitialAdMob, called from onCreate, has created it.
 */
package com.elrenia.videoeffect.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.SplashActivity;
import com.elrenia.videoeffect.utils.AppUtils;
import com.elrenia.videoeffect.utils.Config;
import com.elrenia.videoeffect.utils.PreferevceClass;

public class VideoWithNativeAd extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mAdView;
    /**
     * Kept so it can be restored as the video view background whenever playback stops.
     */
    private Drawable thumbnail;

    /**
     * True for one second after a done tap, so taps in that window start nothing.
     */
    private boolean isClicked = false;
    private RelativeLayout relativeLayout;
    private LinearLayout nativeAdContainer;

    private MediaController mediaController;
    private VideoView vidView;
    private int height;
    private ImageView btnPlay;
    private Typeface typeface;
    String videoPath;
    InterstitialAd mInterstitialAd;
    /**
     * Set only after the interstitial object exists, so showInterstitial never touches a null
     * mInterstitialAd.
     */
    private boolean loadAd = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done_btn) {

            if (!isClicked) {
                isClicked = true;
                // ignore repeated taps for a second
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // The share screen is started first, and the interstitial is requested afterwards.
                Intent intent = new Intent(getApplicationContext(), Videosharekit.class);
                intent.putExtra("filepath", videoPath);
                startActivity(intent);
                showInterstitial();
            }

        } else if (id == R.id.videoView) {
            // Tapping the video only calls start; the path and media controller are set by the
            // play button alone.
            vidView.start();
            btnPlay.setVisibility(View.INVISIBLE);

        } else if (id == R.id.play) {
            // Clears the thumbnail background so it no longer covers the video frames.
            vidView.setBackgroundColor(Color.TRANSPARENT);
            vidView.setVideoPath(videoPath);
            mediaController.setVisibility(View.VISIBLE);
            vidView.setMediaController(mediaController);
            vidView.start();
            btnPlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_demo_with_nativead);
        // Loaded at creation so an ad may be ready by the time done is tapped.
        loadInterstitialAdMob();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        Intent intent = getIntent();


        if (intent != null) {
            videoPath = intent.getStringExtra("filepath");
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so the rest of the setup below still runs.
            finish();
        }
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);


        // A banner needs network, a false stored ad flag and a stored counter above 1; a status
        // other than 1 or 2 hides the container.
        if (Config.isNetworkAvailableContex(this) && !PreferevceClass.loadBooleanAd(this) && PreferevceClass.loadIntForAd(this) > 1) {
            if (Config.bannerAdStatus == 1) {
                Config.loadStartappBannerAd(this, relativeLayout);
            } else if (Config.bannerAdStatus == 2) {
                Config.loadAdmobBannerAd(this, relativeLayout);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            relativeLayout.setVisibility(View.GONE);
        }


        typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_REGULAR);
        findViewById(R.id.done_btn).setOnClickListener(this);

        TextView previewTv = (TextView) findViewById(R.id.preview_tv);
        previewTv.setTypeface(typeface);


        btnPlay = (ImageView) findViewById(R.id.play);
        btnPlay.setOnClickListener(this);


        vidView = (VideoView) findViewById(R.id.videoView);
        vidView.setOnClickListener(this);

        // square video area sized to the screen width
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.videView_layout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        frameLayout.setLayoutParams(layoutParams);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(vidView);
        mediaController.setMediaPlayer(vidView);


        // The thumbnail is kept so it can be put back as the background whenever playback stops
        // showing.
        thumbnail = new BitmapDrawable(getResources(), ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        vidView.setBackground(thumbnail);

        // When the video ends, the play button returns and the controller is hidden, ready for
        // another play tap.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnPlay.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        // Only a playing video is paused here; otherwise the views are left as they are.
        if (vidView.isPlaying()) {
            vidView.pause();
            vidView.setBackground(thumbnail);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores the idle look whenever nothing is playing, which covers both the first start
        // and a return after onPause.
        if (!vidView.isPlaying()) {
            vidView.setBackground(thumbnail);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Same reset as onPause, but the video is not paused.
        if (vidView.isPlaying()) {
            vidView.setBackground(thumbnail);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onStop();
    }

    public void showInterstitial() {
        // The interstitial needs a stored counter above 2, stricter than the banner's above 1,
        // plus both SplashActivity flags; with a counter of 2 a banner can show but no
        // interstitial.
        if (Config.isNetworkAvailableContex(this) && SplashActivity.adsSatusDone && SplashActivity.adsIdDone && !PreferevceClass.loadBooleanAd(this) && PreferevceClass.loadIntForAd(this) > 2) {
            if (Config.bannerAdStatus == 1) {
                StartAppAd.showAd(this);
            } else if (Config.bannerAdStatus == 2) {
                // The AdMob ad shows only when it has been created and has finished loading;
                // otherwise nothing is displayed.
                if (loadAd) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until SplashActivity.adsIdDone is true, leaving mInterstitialAd null and loadAd
     * false.
     */
    public void loadInterstitialAdMob() {
        Log.e("InterstitalAdunitID", "==" + Config.InterstitalAdunitID + "|==");

        if (SplashActivity.adsIdDone) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Config.InterstitalAdunitID);
            // The request registers a fixed test device ID.
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("A7616E86B812E08B383DB60742F6DE52")
                    .build());
            loadAd = true;
            // After each close a fresh ad is requested, so a later showInterstitial call has one
            // to show.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder()
                            .addTestDevice("A7616E86B812E08B383DB60742F6DE52")
                            .build());
                }
            });
        }
    }
}
