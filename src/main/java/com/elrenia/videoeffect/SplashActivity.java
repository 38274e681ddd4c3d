/*
 * Starts Crashlytics through Fabric, shows a full-screen splash for three seconds, then opens
 * LaunchActivity and finishes. Meanwhile onCreate enqueues two Retrofit requests, one for the ad
 * units of app 299 and one for the ad placement statuses. Their callbacks write the results into
 * static Config fields. The splash timer does not wait for them. The static done flags start true
 * and no code here changes them.
 */
package com.elrenia.videoeffect;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.elrenia.videoeffect.activities.LaunchActivity;
import com.elrenia.videoeffect.callApi.AdIds;
import com.elrenia.videoeffect.callApi.AdStatus;
import com.elrenia.videoeffect.callApi.ApiClient;
import com.elrenia.videoeffect.callApi.ApiInterface;
import com.elrenia.videoeffect.callApi.ResponsePeram;
import com.elrenia.videoeffect.utils.Config;
import com.elrenia.videoeffect.utils.PreferevceClass;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity
{

    /**
     * Both lists are replaced by the lists parsed from the responses, not filled in place.
     */
    public ArrayList<AdStatus> adStatusArrayList=new ArrayList<>();
    public ArrayList<AdIds> adIdsArrayList=new ArrayList<>();
    /**
     * Initialized true and never assigned in this class, so a reader sees them as done even before
     * or without any response.
     */
    public static boolean adsSatusDone=true;
    public static boolean adsIdDone=true;
    public static int appOpenCount=0;
    private  int appId = 299;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        // Crashlytics is set up through Fabric before the window flags, network calls and layout
        // that follow.
        Fabric.with(this, new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both calls only enqueue their requests and return at once, so the layout and timer setup
        // go ahead without waiting.
        loadAdIds(appId);
        loadAdStatus();
        setContentView(R.layout.activity_splash);
        // Sets a VM policy with no checks enabled, replacing any earlier VM policy for the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        PreferevceClass.saveBoolean("flag_rate_later", false, SplashActivity.this);
        PreferevceClass.saveBoolean("video_ad_1", false, SplashActivity.this);

        // Example: a loaded 1 becomes 2 and is saved, while a loaded 3 becomes 4 and is skipped,
        // so counts of 4 or more are never written by this method.
        appOpenCount=PreferevceClass.loadIntForAd(SplashActivity.this);
        appOpenCount=appOpenCount+1;
        Log.e("appOpenCount == ","=="+appOpenCount);

        if (appOpenCount<4)
        {
            PreferevceClass.SaveInt("app_open", appOpenCount, SplashActivity.this);
        }

        // Sleeps 30 times for 100 ms each, a 3000 ms pause in total.
        Thread splashThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 3000)
                    {
                        sleep(100);
                        waited += 100;
                    }

                } catch (InterruptedException e)
                {
                    // Interrupted: go on to the launch screen
                } finally
                {
                    // Reached after a full wait or an interrupt, so the launch screen opens either
                    // way and finish removes the splash.
                    Intent i = new Intent(getApplicationContext(),
                            LaunchActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        };

        splashThread.start();
    }

    /**
     * Requests ad units for app_id; only a non-empty list updates Config, and only from its first
     * entry.
     */
    public void loadAdIds(int app_id)
    {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ResponsePeram> call = apiService.getAdIds(app_id);

        call.enqueue(new Callback<ResponsePeram>()
        {
            @Override
            public void onResponse(Call<ResponsePeram> call, Response<ResponsePeram> response)
            {
                try
                {
                    // A null body or list makes this line throw; the catch below only prints the
                    // trace and leaves Config as it was.
                    adIdsArrayList=response.body().getAd_units();
                    if (adIdsArrayList.size()!=0)
                    {
                        Config.ad_unit_id=adIdsArrayList.get(0).getAd_unit_id();
                        Config.application_id=adIdsArrayList.get(0).getApplication_id();
                        Config.StartappID=adIdsArrayList.get(0).getStartappID();
                        Config.AdmobAppID=adIdsArrayList.get(0).getAdmobAppID();
                        Config.BannerAdunitID=adIdsArrayList.get(0).getBannerAdunitID();
                        Config.InterstitalAdunitID=adIdsArrayList.get(0).getInterstitalAdunitID();
                        Config.RewardVideoUnitID=adIdsArrayList.get(0).getRewardVideoUnitID();
                        Config.NativeUnitID=adIdsArrayList.get(0).getNativeUnitID();
                        Config.created=adIdsArrayList.get(0).getCreated();
                        Config.updated=adIdsArrayList.get(0).getUpdated();
                        Log.e("adIdsArrayList","=="+adIdsArrayList.size());
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponsePeram> call, Throwable t)
            {
                // A failed request is only logged, and Config keeps its earlier values.
                Log.e("onFailure loadAdIds", "=====" + t.getMessage());
            }
        });
    }

    /**
     * Statuses are taken by position: 0 splash, 1 return, 2 slider, 3 banner, 4 interstitial, 5
     * reward, 6 native.
     */
    public void loadAdStatus()
    {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ResponsePeram> call = apiService.getAdStatus();

        call.enqueue(new Callback<ResponsePeram>()
        {
            @Override
            public void onResponse(Call<ResponsePeram> call, Response<ResponsePeram> response)
            {
                try
                {
                    adStatusArrayList=response.body().getAd_status();
                    // A list shorter than seven stops at the first missing index with a caught
                    // exception, keeping the writes already made. For example, three entries set
                    // splash, return and slider only.
                    Config.splashAdStatus=adStatusArrayList.get(0).getStatus();
                    Config.returnAdStatus=adStatusArrayList.get(1).getStatus();
                    Config.sliderAdStatus=adStatusArrayList.get(2).getStatus();
                    Config.bannerAdStatus=adStatusArrayList.get(3).getStatus();
                    Config.interstitalAdStatus=adStatusArrayList.get(4).getStatus();
                    Config.rewardStatus=adStatusArrayList.get(5).getStatus();
                    Config.nativeAdStatus=adStatusArrayList.get(6).getStatus();
                    Log.e("adStatusArrayList","=="+adStatusArrayList.size());

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponsePeram> call, Throwable t)
            {
                Log.e("onFailure loadAdStatus", "=====" + t.getMessage());
            }
        });
    }
}
