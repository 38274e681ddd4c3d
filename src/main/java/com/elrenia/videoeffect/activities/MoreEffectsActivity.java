/*
 * Builds a ViewPager with one PageFragment tab per entry of AppUtils.categories and links it to
 * the tab strip. When the splash flag adsIdDone is set, a rewarded AdMob video is preloaded so
 * that showVideoAd can show it later. showVideoAd picks StartApp or AdMob from
 * Config.rewardStatus. callToOpen simply closes the screen.
 */
package com.elrenia.videoeffect.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.SplashActivity;
import com.elrenia.videoeffect.utils.AppUtils;
import com.elrenia.videoeffect.utils.Config;
import com.elrenia.videoeffect.utils.PreferevceClass;

/**
 * One PageFragment tab per effect category.
 */
public class MoreEffectsActivity extends AppCompatActivity {

    /**
     * Null when SplashActivity.adsIdDone was false during onCreate; showVideoAd checks for null
     * before using it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_effects);

        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        // Each category name serves as both the tab title and the "Title" argument given to its
        // PageFragment. With Love and Party this gives two tabs in that order.
        for (String category : AppUtils.categories) {
            Bundle args = new Bundle();
            args.putString("Title", category);
            pages.add(category, PageFragment.class, args);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages.create()));
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

        // The ad is only requested when the splash flag is set; otherwise the field stays null.
        if (SplashActivity.adsIdDone) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.loadAd(Config.RewardVideoUnitID, new AdRequest.Builder().build());
        }
    }

    /**
     * The rewarded slot, gated as the interstitials are; rewardStatus 1 picks StartApp and 2
     * AdMob. It shows once a run.
     */
    public void showVideoAd() {
        // All five checks must pass: a network is up, both splash flags are set, video_ad_1 is not
        // yet stored, and the open count is at least 3 (app_open > 2).
        if (Config.isNetworkAvailableContex(this) && SplashActivity.adsSatusDone && SplashActivity.adsIdDone
                && !PreferevceClass.loadBooleanAd(this) && PreferevceClass.loadIntForAd(this) > 2) {
            if (Config.rewardStatus == 1) {
                StartAppAd.showAd(this);
            } else if (Config.rewardStatus == 2 && mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
            // The flag is saved even when neither branch showed an ad. For example, with
            // rewardStatus 2 and an ad that has not finished loading, the slot is still spent for
            // this run.
            PreferevceClass.saveBoolean("video_ad_1", true, this);
        }
    }

    /**
     * The effect is downloaded already, and the record screen's strip lists it: go back there.
     */
    public void callToOpen(String videoUrl, String thumbUrl) {
        // Only closes this screen; the URLs are not handed back to the caller.
        finish();
    }
}
