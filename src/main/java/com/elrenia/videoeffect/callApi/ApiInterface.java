/*
 * Retrofit calls to the ad-config server. Both return a ResponsePeram, and getAdIds sends app_id
 * as a query parameter.
 */
package com.elrenia.videoeffect.callApi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/ad_units")
    Call<ResponsePeram> getAdIds(@Query("app_id") int appId);

    @GET("api/ad_status")
    Call<ResponsePeram> getAdStatus();
}
