package com.elrenia.videoeffect.callApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the ad-config server, built on first use.
 */
public class ApiClient {

    /**
     * The ad-config and effects server. It points at this machine, where the stub server of
     * stubs/server listens.
     */
    public static final String BASE_URL = "http://localhost:8089/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
