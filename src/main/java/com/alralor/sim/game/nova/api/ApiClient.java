/*
 * Lazily builds two Retrofit instances, one for GameApi and one for AnswerUploadApi. Each gets a
 * Gson converter, its own OkHttp client from MyApplication, and a base URL from EncodedConfig.
 */
package com.alralor.sim.game.nova.api;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.util.EncodedConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit gameRetrofit;
    private static Retrofit uploadRetrofit;
    /**
     * Each client is built once on first use and then reused. Both base URLs come from
     * EncodedConfig.
     */
    public static GameApi getGameApi() {
        if (gameRetrofit == null) {
            gameRetrofit = new Retrofit.Builder()
                    .baseUrl(EncodedConfig.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.getApiHttpClient())
                    .build();
        }

        // create runs on every call, so callers get a new proxy each time while the Retrofit
        // instance and its client are shared.
        return gameRetrofit.create(GameApi.class);
    }

    public static AnswerUploadApi getUploadApi() {
        if (uploadRetrofit == null) {
            uploadRetrofit = new Retrofit.Builder()
                    .baseUrl(EncodedConfig.UPLOAD_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.getUploadHttpClient())
                    .build();
        }

        return uploadRetrofit.create(AnswerUploadApi.class);
    }
}
