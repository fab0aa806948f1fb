package com.alralor.sim.game.nova.service;

import android.content.Context;

import org.json.JSONObject;

import okhttp3.Request;

/**
 * Fetches the replacement levels from the game server: GET level/replace, answered with
 * {"data": {"levels": [{"id": ..., ...}, ...]}}. The call blocks, so it is made off the main thread.
 */
public class LevelConfigRequest {

    public LevelConfigRequest(Context context) {
    }

    /** The server's JSON answer, or null when there is no answer. */
    public JSONObject request() {
        return ApiClient.callForJson(new Request.Builder().url(ApiClient.url("level/replace"))
                .header("Cache-Control", "no-cache").build());
    }
}
