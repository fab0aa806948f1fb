package com.alralor.sim.game.nova.api;

import android.text.TextUtils;

import com.alralor.sim.game.nova.api.model.CommonResponse;

import g.b_2;
import g.d_2;
import g.l;

public class CounterUploader {
    /**
     * A null or empty id sends nothing. Both callbacks are empty, so the result and any failure
     * are ignored.
     */
    public static void reportCounter(String id, int type) {
        if (TextUtils.isEmpty(id))
            return;

        GameApi api = ApiClient.getGameApi();
        api.uploadCounter(id, type).a(new d_2<CommonResponse>() {

            @Override
            public void a(b_2<CommonResponse> call, l<CommonResponse> response) {

            }

            @Override
            public void a(b_2<CommonResponse> call, Throwable t) {

            }
        });
    }
}
