package com.alralor.sim.game.nova.api.model;

import com.alralor.sim.game.nova.api.entity.Answer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** level/answer/list: one page of a level's answers. */
public class AnswerListResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("list")
        private List<Answer> list;

        public List<Answer> getList() {
            return list;
        }
    }
}
