package com.alralor.sim.game.nova.api.model;

import com.alralor.sim.game.nova.api.entity.Comment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** review/lists: one page of a level's comments. */
public class ReviewListResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("list")
        private List<Comment> list;

        public List<Comment> getList() {
            return list;
        }
    }
}
