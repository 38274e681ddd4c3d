/*
 * Process-wide static ad settings. The id strings start empty and the status ints start at 0,
 * which picks no network, until the splash screens overwrite them. The helpers check connectivity
 * and add a banner from either network to a given layout.
 */
package com.elrenia.videoeffect.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Ad settings fetched by the splash screens. Status values pick the network of a slot: 1 is
 * StartApp, 2 is AdMob, anything else shows no ad.
 */
public class Config {

    /**
     * Empty until a fetch succeeds. SplashActivityTest expects a failed fetch to leave earlier
     * values in place.
     */
    public static String ad_unit_id = "";
    public static String application_id = "";
    public static String StartappID = "";
    public static String AdmobAppID = "";
    public static String BannerAdunitID = "";
    public static String InterstitalAdunitID = "";
    public static String RewardVideoUnitID = "";
    public static String NativeUnitID = "";
    public static String created = "";
    public static String updated = "";

    /**
     * All 0 until fetched, so no slot shows an ad before then.
     */
    public static int splashAdStatus = 0;
    public static int returnAdStatus = 0;
    public static int sliderAdStatus = 0;
    public static int bannerAdStatus = 0;
    public static int interstitalAdStatus = 0;
    public static int rewardStatus = 0;
    public static int nativeAdStatus = 0;

    public static boolean isNetworkAvailableContex(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void loadAdmobBannerAd(Activity activity, RelativeLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // Uses whatever BannerAdunitID holds at call time, which is empty if the ids were not
        // fetched yet.
        adView.setAdUnitId(BannerAdunitID);
        // The view is added before the load starts, so the layout holds it even if the load fails.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadStartappBannerAd(Activity activity, RelativeLayout layout) {
        layout.addView(new Banner(activity));
    }
}
