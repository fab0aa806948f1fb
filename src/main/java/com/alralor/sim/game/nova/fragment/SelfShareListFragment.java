/*
 * Shows a level's answers in a two-column grid, loaded page by page from the game API, under a
 * header that can play and share the player's recorded video. onCreate reads the level, media
 * paths and flags from the arguments; updateShareInfo later replaces them, rebuilds the header and
 * reloads. loadData makes a blocking request for the current level and cursor and turns each
 * Answer into a ListItem. createHeaderView reads the same fields to decide whether the share area
 * shows, and its button forwards the level to the registered OnShareClickListener.
 */
package com.alralor.sim.game.nova.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.adapter.AnswerAdapter;
import com.alralor.sim.game.nova.adapter.BaseMultiAdapter;
import com.alralor.sim.game.nova.adapter.ListItem;
import com.alralor.sim.game.nova.api.ApiClient;
import com.alralor.sim.game.nova.api.GameApi;
import com.alralor.sim.game.nova.api.entity.Answer;
import com.alralor.sim.game.nova.api.model.AnswerListResponse;
import com.alralor.sim.game.nova.glide.GlideApp;
import com.alralor.sim.game.nova.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SelfShareListFragment extends BaseListFragment<ListItem, BaseViewHolder> {

    /**
     * The same object createAdapter returns, kept with its concrete type so initViews can reach
     * its item decoration.
     */
    private AnswerAdapter adapter;

    /**
     * Starts empty, but onCreate sets it to null when the arguments lack the key, since
     * Bundle.getString returns null for a missing key.
     */
    private String level = "";
    private Boolean isShare = false;
    private String imgPath = "";
    private String videoPath = "";

    /**
     * Set only from the arguments or from updateShareInfo; the share area needs it together with
     * isShare.
     */
    private boolean isSuccess;

    /**
     * Holds the most recent answer-list call made by loadData.
     */
    private Call request;

    /**
     * May stay null, in which case taps on the share button do nothing.
     */
    private OnShareClickListener listener;

    public interface OnShareClickListener {
        void onShareClick(String levelId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.level = bundle.getString("level");
            this.videoPath = bundle.getString("videoPath");
            this.imgPath = bundle.getString("imgPath");
            this.videoPath = bundle.getString("videoPath");
            // getBoolean gives false for a missing key, so without arguments the share area stays
            // hidden.
            this.isShare = bundle.getBoolean("isShare");
            this.isSuccess = bundle.getBoolean("isSuccess");
        }
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // adapter must already have been set by createAdapter, or this line throws
        // NullPointerException.
        recyclerView.addItemDecoration(adapter.createItemDecoration());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; the span lookup in createAdapter lets an item take one or both.
        return new GridLayoutManager(this.getContext(), 2);
    }

    @Override
    protected BaseMultiAdapter<ListItem, BaseViewHolder> createAdapter() {
        adapter = new AnswerAdapter(getContext(), "AnswerList");
        // Each item decides how many of the two grid columns it spans
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Positions past the data list fall back to one column instead of throwing
                // IndexOutOfBoundsException.
                if (position < adapter.getData().size()) {
                    return adapter.getData().get(position).getSpanSize();
                }
                return 1;
            }
        });
        return adapter;
    }

    @Override
    protected List<ListItem> loadData(boolean b) {
        GameApi gameApi = ApiClient.getGameApi();
        try {
            // The inherited cursor is text; a value such as "2" becomes page cursor 2, while a
            // non-numeric one throws NumberFormatException, which the catch below turns into a
            // null result.
            int cursor = Integer.parseInt(this.cursor);
            // String.valueOf on a null level yields the text "null", which is what the API then
            // receives.
            request = gameApi.getAnswerList(String.valueOf(level), cursor);
            // execute is synchronous and blocks the calling thread until the response arrives or
            // the call fails.
            Response response = request.execute();
            if (response != null && response.isSuccessful()) {
                AnswerListResponse result = (AnswerListResponse) response.body();
                if (result != null && result.getData() != null) {
                    if (result != null) {
                        List<ListItem> list = new ArrayList<>();
                        // A null list inside the data throws here and, being caught, also ends in
                        // a null result.
                        for (Answer answer : result.getData().getList()) {
                            list.add(Answer.toListItem(answer));
                        }
                        return list;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers every failure: an HTTP error, an empty body or any exception.
        return null;
    }

    @Override
    protected View createHeaderView() {
        // Inflating with no parent means the root's layout parameters from XML are not applied.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_self_share, null);

        View layout_root = root.findViewById(R.id.root_view);

        View shareLayout = root.findViewById(R.id.share_layout);

        // The share area is only shown for a successful shared run whose video file exists
        if (isShare && isSuccess && !TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            shareLayout.setVisibility(View.VISIBLE);

            ImageView videoPreview = root.findViewById(R.id.video_preview);
            RelativeLayout shareButton = root.findViewById(R.id.share_button);

            // A time-based key keeps the preview from being served from the cache
            GlideApp.with(getContext())
                    .load(imgPath)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(videoPreview);

            // A tap anywhere on the header plays the recorded video.
            layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.playVideo(getContext(), videoPath);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the current level, which updateShareInfo may have changed since
                        // the header was built.
                        listener.onShareClick(level);
                    }
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * result 1 counts as a successful run; any other value hides the share area. The fields are set
     * before createHeaderView because it reads them.
     */
    public void updateShareInfo(String levelId, String videoPath, String imgPath, boolean isShare, int result, int inkNum) {
        // Another level's answers go at once, so a failed first page leaves the list empty.
        if (!TextUtils.equals(level, levelId)) {
            listAdapter.setNewData(null);
        }
        level = levelId;
        this.videoPath = videoPath;
        this.imgPath = imgPath;
        isSuccess = result == 1;
        if (isShare != this.isShare) {
            // If the flag is already equal this is skipped; either way isShare ends equal to the
            // argument.
            this.isShare = isShare;
        }
        // The header is rebuilt from the fields just set, so visibility and click targets follow
        // the new run.
        View root = createHeaderView();
        if (root != null) {
            listAdapter.setHeaderView(root);
        }
        // Reloading after the fields change makes loadData query the new level.
        reload(false);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

}
