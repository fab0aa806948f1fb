package com.alralor.sim.game.nova.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.adapter.BaseMultiAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fw.basemodules.task.AsyncTaskBase;

import java.util.List;

/**
 * A pull-to-refresh list that loads its entries page by page off the main thread. cursor is the
 * page being loaded ("1" is the first); scrolling to the end loads the next page until a page
 * comes back empty.
 */
public abstract class BaseListFragment<T extends MultiItemEntity, K extends BaseViewHolder> extends Fragment {
    private static final String FIRST_PAGE = "1";

    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseMultiAdapter<T, K> listAdapter;
    protected String cursor = FIRST_PAGE;

    private LoadTask loadTask;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        reload(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        listAdapter = createAdapter();
        View header = createHeaderView();
        if (header != null) {
            listAdapter.setHeaderView(header);
        }
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The list is at its top when its first item starts there. RecyclerView alone does not
        // count a 0 px header (the hidden share area) as shown, so it would report that it can
        // still scroll up and a pull would never refresh.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View first = recyclerView.getChildAt(0);
                return first != null && (recyclerView.getChildAdapterPosition(first) > 0 || first.getTop() < 0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && hasMore && loadTask == null && !view.canScrollVertically(1)) {
                    cursor = String.valueOf(Integer.parseInt(cursor) + 1);
                    load(false);
                }
            }
        });
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected abstract BaseMultiAdapter<T, K> createAdapter();

    /**
     * Runs off the main thread: the entries of the page in cursor, or null when they could not be
     * had. firstPage is true when the list starts over.
     */
    protected abstract List<T> loadData(boolean firstPage);

    /** The list's header, or null for none. */
    protected View createHeaderView() {
        return null;
    }

    /** Loads the list again from its first page; showProgress shows the refresh spinner. */
    public void reload(boolean showProgress) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        cursor = FIRST_PAGE;
        hasMore = true;
        if (refreshLayout != null && showProgress) {
            refreshLayout.setRefreshing(true);
        }
        load(true);
    }

    /** Pull to refresh. */
    public void refresh() {
        reload(true);
    }

    /** The sheet was closed: the list goes back to its top for the next time. */
    public void onSheetHidden() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void load(boolean firstPage) {
        if (listAdapter == null) {
            return;
        }
        loadTask = new LoadTask(firstPage);
        loadTask.execute();
    }

    private class LoadTask extends AsyncTaskBase<Void, Void, List<T>> {
        private final boolean firstPage;

        LoadTask(boolean firstPage) {
            this.firstPage = firstPage;
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            return loadData(firstPage);
        }

        @Override
        protected void onPostExecute(List<T> list) {
            loadTask = null;
            refreshLayout.setRefreshing(false);
            if (list == null) {
                // The page failed: a later scroll asks for it again.
                if (!firstPage) {
                    cursor = String.valueOf(Integer.parseInt(cursor) - 1);
                }
                return;
            }
            hasMore = !list.isEmpty();
            if (firstPage) {
                listAdapter.setNewData(list);
            } else {
                listAdapter.addData(list);
            }
        }
    }
}
