package com.elrenia.videoeffect.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's preferences live in one file.
 */
public class PreferevceClass {

    private static final String PREF_NAME = "video_effect_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void SaveInt(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The stored open count, 0 before the first save.
     */
    public static int loadIntForAd(Context context) {
        return getPreferences(context).getInt("app_open", 0);
    }

    /**
     * True once the video ad was shown in this run; the splash screens reset it.
     */
    public static boolean loadBooleanAd(Context context) {
        return getPreferences(context).getBoolean("video_ad_1", false);
    }
}
