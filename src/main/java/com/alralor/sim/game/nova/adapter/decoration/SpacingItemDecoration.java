/*
 * Sets each RecyclerView child's offsets from a SpacingConfig looked up by its view type, so one
 * list can mix spaced and unspaced types. Span index, span size, span count and orientation come
 * from a GridLayoutManager or StaggeredGridLayoutManager; any other manager keeps one-column
 * vertical defaults. Across the scroll axis the spacing is split between cells. Along it, the
 * types of neighbouring items decide whether a cell starts or ends a run of its type.
 */
package com.alralor.sim.game.nova.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private SparseArray<SpacingConfig> spacingTypes;

    public static SpacingConfig createHorizontalSpacing(int spacing) {
        // Arguments run vertical first: no vertical spacing, the given horizontal spacing, and
        // only the horizontal edges enabled. In a one-column vertical list this puts the full
        // value left and right of each row and nothing above or below.
        return new SpacingConfig(0, spacing, false, true);
    }

    public SpacingItemDecoration(SparseArray<SpacingConfig> spacingTypes) {
        this.spacingTypes = spacingTypes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // parent 就是RV本身，而不是RV包裹的ItemView
        // position 是view在adapter(包括完成的数据adapter)中的位置。
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(position);
        switch (type) {
            // Header rows and these three fixed view types return before any offset is set,
            // leaving outRect unchanged.
            case BaseQuickAdapter.HEADER_VIEW:
            case 546:
            case 819:
            case 1365:
                return;
            default:
                break;
        }
        if (spacingTypes == null) {
            return;
        }
        SpacingConfig spacingConfig = spacingTypes.get(type);
        // A type with no entry, or with a null entry, gets no offsets.
        if (spacingConfig == null) {
            return;
        }
        int mSpanIndex = 0;
        int mSpanSize = 1;
        int mSpanCount = 1;    // 列数
        int mOrientation = GridLayoutManager.VERTICAL;

        boolean isGridLayout = parent.getLayoutManager() instanceof GridLayoutManager;
        if (isGridLayout) {   // 如果是 GridLayoutManager
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            mSpanIndex = layoutParams.getSpanIndex();
            mSpanSize = layoutParams.getSpanSize();
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            mSpanCount = gridLayoutManager.getSpanCount();
            mOrientation = gridLayoutManager.getOrientation();

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) { // 如果是StaggeredGridLayoutManager
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            mSpanIndex = layoutParams.getSpanIndex();
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            mSpanCount = layoutManager.getSpanCount();

            if (layoutParams.isFullSpan()) { // 是否占满一行
                // A full-span item counts as covering every span; other staggered items keep a
                // span size of 1.
                mSpanSize = mSpanCount;
            }
            mOrientation = layoutManager.getOrientation();
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        final int leftPosition = position > 0 ? position - 1 : -1;    // 左位置
        final int rightPosition = position < adapter.getItemCount() - 1 ? position + 1 : -1;   // 右位置
        // The top neighbour is the item just before this row's first cell, and the bottom one lies
        // span-count minus span-index past this item. With 3 spans, position 4 at span index 1
        // gives top 2 and bottom 6; either is -1 outside the adapter.
        final int topPosition = position > mSpanIndex ? position - (1 + mSpanIndex) : -1;  // 上位置
        final int bottomPosition = position < adapter.getItemCount() - (mSpanCount - mSpanIndex) ? (position + (mSpanCount - mSpanIndex)) : -1; // 下位置

        // A cell starts a run when its left or top neighbour is missing or of another type, and
        // ends one likewise on the right or bottom. In a one-column list this marks the first and
        // last item of each same-type run.
        final boolean isFirstColumn = position == 0 || leftPosition == -1 || type != adapter.getItemViewType(leftPosition)
                || topPosition == -1 || type != adapter.getItemViewType(topPosition);
        final boolean isLastColumn = position == adapter.getItemCount() - 1 || rightPosition == -1
                || type != adapter.getItemViewType(rightPosition) || bottomPosition == -1 || type != adapter.getItemViewType(bottomPosition);

        if (mOrientation == GridLayoutManager.VERTICAL) {
            if (spacingConfig.isHorizontalEnabled()) {
                // With the edge flag set, outer edges get the full spacing and cells share the
                // rest. Spacing 30 over 3 spans gives left/right of 30/10, 20/20 and 10/30, so
                // each gap between cells is also 30.
                left = spacingConfig.getHorizontalSpacing() * (mSpanCount - mSpanIndex) / mSpanCount;
                right = spacingConfig.getHorizontalSpacing() * (mSpanIndex + (mSpanSize - 1) + 1) / mSpanCount;
            } else {
                // Without the flag, outer edges stay 0 and inner gaps share the spacing: 30 over 3
                // spans gives 0/20, 10/10 and 20/0. Integer division rounds each part down.
                left = spacingConfig.getHorizontalSpacing() * mSpanIndex / mSpanCount;
                right = spacingConfig.getHorizontalSpacing() * (mSpanCount - (mSpanIndex + mSpanSize - 1) - 1) / mSpanCount;
            }
            // Along the scroll axis the flag only affects run edges: a run's first cell gets top
            // spacing only when enabled, and every cell but a run's last always gets bottom
            // spacing.
            top = isFirstColumn && spacingConfig.isVerticalEnabled() ? spacingConfig.getVerticalSpacing() : 0;
            if (isLastColumn) {
                if (spacingConfig.isVerticalEnabled()) {
                    bottom = spacingConfig.getVerticalSpacing();
                }
            } else {
                bottom = spacingConfig.getVerticalSpacing();
            }
        } else {
            if (spacingConfig.isVerticalEnabled()) {
                // Horizontal scrolling mirrors the same split, with top and bottom across the
                // spans and left and right along the scroll axis.
                top = spacingConfig.getVerticalSpacing() * (mSpanCount - mSpanIndex) / mSpanCount;
                bottom = spacingConfig.getVerticalSpacing() * (mSpanIndex + (mSpanSize - 1) + 1) / mSpanCount;
            } else {
                top = spacingConfig.getVerticalSpacing() * mSpanIndex / mSpanCount;
                bottom = spacingConfig.getVerticalSpacing() * (mSpanCount - (mSpanIndex + mSpanSize - 1) - 1) / mSpanCount;
            }
            left = isFirstColumn && spacingConfig.isHorizontalEnabled() ? spacingConfig.getHorizontalSpacing() : 0;
            if (isLastColumn) {
                if (spacingConfig.isHorizontalEnabled()) {
                    right = spacingConfig.getHorizontalSpacing();
                }
            } else {
                right = spacingConfig.getHorizontalSpacing();
            }
        }
        outRect.set(left, top, right, bottom);
    }

    public static class SpacingConfig {
        private int horizontalSpacing;
        private int verticalSpacing;
        private boolean verticalEnabled;
        private boolean horizontalEnabled;

        public SpacingConfig(int verticalSpacing, int horizontalSpacing, boolean verticalEnabled,
                boolean horizontalEnabled) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            this.verticalEnabled = verticalEnabled;
            this.horizontalEnabled = horizontalEnabled;
        }

        public int getVerticalSpacing() {
            return verticalSpacing;
        }

        public int getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public boolean isVerticalEnabled() {
            return verticalEnabled;
        }

        public boolean isHorizontalEnabled() {
            return horizontalEnabled;
        }
    }
}
