package com.alralor.sim.game.nova.service;

import android.content.Context;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Checks a gift code with the game server: POST giftcode/verify with {"code": ...}. The call
 * blocks, so it is made off the main thread.
 */
public class GiftCodeService {

    public GiftCodeService(Context context) {
    }

    /** The server's JSON answer, or null when there is no answer. */
    public JSONObject verifyGiftCode(String code) {
        RequestBody body = RequestBody.create(MediaType.parse("text/json"), "{\"code\":" + JSONObject.quote(code) + "}");
        return ApiClient.callForJson(new Request.Builder().url(ApiClient.url("giftcode/verify")).post(body).build());
    }
}
