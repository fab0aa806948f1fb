/*
 * Generic list row that Gson can fill from JSON: an id, the view type the adapters switch on, a
 * span size that defaults to 1, and a typed entity that binders read and skip when null.
 */
package com.alralor.sim.game.nova.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListItem<T> extends BaseListItem implements com.chad.library.adapter.base.entity.MultiItemEntity, Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("itemType")
    private int itemType;
    @SerializedName("spanSize")
    private int spanSize = 1;
    @SerializedName("entity")
    private T entity;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
