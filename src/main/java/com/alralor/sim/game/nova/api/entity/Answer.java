/*
 * Holds one answer as Gson reads it from the server's JSON, each field filled from the key named
 * in its @SerializedName. Only the like and unlike counts and states have setters, so those four
 * are the only values that can change on an answer already held; the rest stay as parsed.
 * toListItem wraps an answer as an entry of the answer grid.
 */
package com.alralor.sim.game.nova.api.entity;

import com.alralor.sim.game.nova.adapter.ListItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A player's answer to a level: its video, who made it, and its votes. */
public class Answer implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_icon")
    private String userIcon;
    @SerializedName("preview_url")
    private String previewUrl;
    /**
     * It has no getter, so code reads this field itself.
     */
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("ink")
    private int inkNum;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("unlike_count")
    private int unlikeCount;
    @SerializedName("like_state")
    private int likeState;
    @SerializedName("unlike_state")
    private int unlikeState;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getInkNum() {
        return inkNum;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUnlikeCount() {
        return unlikeCount;
    }

    public void setUnlikeCount(int unlikeCount) {
        this.unlikeCount = unlikeCount;
    }

    public int getLikeState() {
        return likeState;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public int getUnlikeState() {
        return unlikeState;
    }

    public void setUnlikeState(int unlikeState) {
        this.unlikeState = unlikeState;
    }

    /** This answer as an entry of the answer grid (item type 1). */
    public static ListItem toListItem(Answer answer) {
        ListItem<Answer> item = new ListItem<>();
        // The grid entry takes the answer's id as its own, so entries for the same answer carry
        // the same id.
        item.setId(answer.getId());
        item.setItemType(1);
        item.setEntity(answer);
        return item;
    }
}
