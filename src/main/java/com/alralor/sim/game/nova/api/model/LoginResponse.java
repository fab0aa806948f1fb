package com.alralor.sim.game.nova.api.model;

import com.google.gson.annotations.SerializedName;

/** user/login: the game server's id for the signed-in player. */
public class LoginResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("user_id")
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
