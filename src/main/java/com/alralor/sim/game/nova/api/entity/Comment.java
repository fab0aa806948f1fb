package com.alralor.sim.game.nova.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A comment on a level; a quote is written into its content as "#@name|&|text". */
public class Comment implements Serializable {
    @SerializedName("user_name")
    private String userName;
    @SerializedName("content")
    private String content;
    @SerializedName("time")
    private long time;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
