/*
 * Sends a counter/upload request for an id and type asynchronously through GameApi, ignoring both
 * the response and any failure. Null or empty ids send nothing.
 */
package com.alralor.sim.game.nova.api;

import android.text.TextUtils;

import com.alralor.sim.game.nova.api.model.CommonResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CounterUploader {
    public static void reportCounter(String id, int type) {
        if (TextUtils.isEmpty(id))
            return;

        GameApi api = ApiClient.getGameApi();
        // Both callbacks are empty, so a counter that is lost to an error is never retried or
        // reported.
        api.uploadCounter(id, type).enqueue(new Callback<CommonResponse>() {

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }
}
