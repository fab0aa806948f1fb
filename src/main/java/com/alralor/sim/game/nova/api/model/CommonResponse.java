package com.alralor.sim.game.nova.api.model;

import com.google.gson.annotations.SerializedName;

/** What every game-server call answers: a code (0 is success) and a message. */
public class CommonResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
