/*
 * Gson fills code and msg through CommonResponse and data.list with the page's entries; each
 * subclass fixes T, and data stays null when the JSON has none.
 */
package com.alralor.sim.game.nova.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of a list: {"code", "msg", "data": {"list": [...]}}. */
public class ListResponse<T> extends CommonResponse {
    @SerializedName("data")
    private Data<T> data;

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> {
        @SerializedName("list")
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
