package com.alralor.sim.game.nova.api;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.util.EncodedConfig;

import g.m;

public class ApiClient {
    private static m gameRetrofit;
    private static m uploadRetrofit;
    /**
     * Each client is built once on first use and then reused. Only the game client's base URL
     * comes from EncodedConfig.
     */
    public static GameApi getGameApi() {
        if (gameRetrofit == null) {
            gameRetrofit = new m.a_2()
                    .a(EncodedConfig.API_BASE_URL)
                    .a(g.a.a.a_2.a())
                    .a(MyApplication.getApiHttpClient())
                    .a();
        }

        return gameRetrofit.a(GameApi.class);
    }

    /**
     * Uploads use the separate upload HTTP client from MyApplication, not the one for game calls.
     */
    public static AnswerUploadApi getUploadApi() {
        if (uploadRetrofit == null) {
            uploadRetrofit = new m.a_2()
                    .a("http://upload.service.example")
                    .a(g.a.a.a_2.a())
                    .a(MyApplication.getUploadHttpClient())
                    .a();
        }

        return uploadRetrofit.a(AnswerUploadApi.class);
    }
}
