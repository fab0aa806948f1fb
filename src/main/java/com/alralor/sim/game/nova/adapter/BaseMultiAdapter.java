/*
 * Base for multi-type RecyclerView adapters. A subclass registers each view type with a layout and
 * a spacing config, and the adapter hands those configs to a SpacingItemDecoration it can create.
 * Construction stores the context, builds the default horizontal spacing and then calls
 * initItemTypes, so types are registered before any data is bound. After the library's own
 * binding, header rows go to an optional child-click listener.
 */
package com.alralor.sim.game.nova.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.adapter.decoration.SpacingItemDecoration;
import com.alralor.sim.game.nova.util.Utility;

public abstract class BaseMultiAdapter<T extends com.chad.library.adapter.base.entity.MultiItemEntity, K extends com.chad.library.adapter.base.BaseViewHolder>
        extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<T, K> {
    /**
     * Stays null, so types registered with it get no offsets from the decoration.
     */
    protected final SpacingItemDecoration.SpacingConfig defaultSpacing = null;
    protected Context context;
    /**
     * Set in init before initItemTypes runs, so subclasses may pass it when they register types.
     */
    protected SpacingItemDecoration.SpacingConfig spacing;
    private String tag = "";
    private SparseArray<SpacingItemDecoration.SpacingConfig> spacingMap;
    private OnChildClickListener clickListener;

    public BaseMultiAdapter(Context context, String tag) {
        super(null);
        init(context, tag);
    }

    private void init(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        this.spacingMap = new SparseArray<>();
        this.spacing = SpacingItemDecoration.createHorizontalSpacing(Utility.dip2px(context, 10.0F));

        // Runs from the constructor, so a subclass's own instance fields are not yet initialized
        // while its initItemTypes executes.
        initItemTypes();
    }

    /**
     * Adds the layout for a type and records its spacing in the map; registering the same type
     * again replaces its spacing entry.
     */
    protected void registerSpacing(int type, int layoutResId, SpacingItemDecoration.SpacingConfig spacing) {
        super.addItemType(type, layoutResId);
        spacingMap.put(type, spacing);
    }

    @Override
    protected final void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
    }

    protected abstract void initItemTypes();

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(spacingMap);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        try {
            // If inflating the layout throws, the row falls back to the item_empty layout instead
            // of failing the list.
            return mLayoutInflater.inflate(layoutResId, parent, false);
        } catch (Exception e) {
            return mLayoutInflater.inflate(R.layout.item_empty, parent, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes every bind through onBindViewHolder(helper, position) below.
        onBindViewHolder((K) holder, position);
    }

    @Override
    public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder helper, int position) {
        // Base binding runs first, and only the header type then goes to dispatchChildClick.
        super.onBindViewHolder((K) helper, position);
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                break;
            default:
                if (type == HEADER_VIEW) {
                    dispatchChildClick(helper);
                }
                break;
        }
    }

    protected void dispatchChildClick(com.chad.library.adapter.base.BaseViewHolder helper) {
        // With no listener set, header binds do nothing further.
        if (clickListener != null) {
            clickListener.onChildClick(helper);
        }
    }

    public interface OnChildClickListener<K extends com.chad.library.adapter.base.BaseViewHolder> {
        void onChildClick(K helper);
    }
}
