/*
 * Binds answer rows (item type 1) in a RecyclerView. Each row shows the poster's icon and name, a
 * video preview, an optional ink count, and like and unlike counters read from an Answer entity.
 * Tapping the row plays the answer's video. Each vote button reports once, then updates both the
 * entity and the shown count in place, so a later rebind from the same entity shows the same
 * state.
 */
package com.alralor.sim.game.nova.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.api.CounterUploader;
import com.alralor.sim.game.nova.api.entity.Answer;
import com.alralor.sim.game.nova.image.ImageLoader;
import com.alralor.sim.game.nova.util.Utility;

public class AnswerAdapter extends BaseMultiAdapter<ListItem, com.chad.library.adapter.base.BaseViewHolder> {
    public AnswerAdapter(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void initItemTypes() {
        // Type 1 uses the horizontal spacing the base class builds before it calls this method, so
        // each answer row gets equal left and right gaps and no vertical gap.
        registerSpacing(1, R.layout.item_answer, spacing);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ListItem item) {
        // Only type 1 rows are bound here; any other type keeps whatever its layout shows.
        switch (helper.getItemViewType()) {
            case 1:
                bindAnswer(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindAnswer(com.chad.library.adapter.base.BaseViewHolder helper, ListItem<Answer> item) {
        final Answer answer = item.getEntity();
        // A row with no entity returns before any view is touched or any listener is set.
        if (answer == null) {
            return;
        }
        View rootView = helper.getView(R.id.root_view);
        View inkContainer = helper.getView(R.id.ink_container);
        ImageView videoPreview = helper.getView(R.id.video_preview);
        ImageView userIcon = helper.getView(R.id.user_icon);
        TextView userName = helper.getView(R.id.user_name);
        TextView inkNum = helper.getView(R.id.ink_num);
        View likeBtn = helper.getView(R.id.like_btn);
        View unlikeBtn = helper.getView(R.id.unlike_btn);
        TextView likeCount = helper.getView(R.id.like_count);
        TextView unlikeCount = helper.getView(R.id.unlike_count);

        // The ink block shows only for a positive count; zero or a negative value hides it and
        // frees its space.
        if (answer.getInkNum() > 0) {
            inkContainer.setVisibility(View.VISIBLE);
            inkNum.setText(String.valueOf(answer.getInkNum()));
        } else {
            inkContainer.setVisibility(View.GONE);
        }

        ImageLoader.with(context).load(answer.getUserIcon())
                .placeholder(R.drawable.ic_leftbar_head_default)
                .into(userIcon);
        ImageLoader.with(context).load(answer.getPreviewUrl())
                .into(videoPreview);
        userName.setText(answer.getUserName());
        likeCount.setText(String.valueOf(answer.getLikeCount()));
        unlikeCount.setText(String.valueOf(answer.getUnlikeCount()));
        // A button is drawn selected only when its state is exactly 1.
        likeBtn.setSelected(answer.getLikeState() == 1);
        unlikeBtn.setSelected(answer.getUnlikeState() == 1);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.playVideo(context, answer.videoUrl);
            }
        });
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and unlike exclude each other: once either state is 1, neither button
                // reports or changes anything, so this row casts at most one vote per answer.
                if (answer.getLikeState() == 1 || answer.getUnlikeState() == 1) {
                    return;
                }
                // Reports code 1 under the answer's id, then raises the local count so that, for
                // example, 7 becomes 8 on screen without a reload.
                CounterUploader.reportCounter(String.valueOf(answer.getId()), 1);
                answer.setLikeCount(answer.getLikeCount() + 1);
                answer.setLikeState(1);
                likeBtn.setSelected(true);
                likeCount.setText(String.valueOf(answer.getLikeCount()));
            }
        });
        unlikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer.getUnlikeState() == 1 || answer.getLikeState() == 1) {
                    return;
                }
                // Same flow as the like button, but it reports code 2 and changes only the unlike
                // count and state.
                CounterUploader.reportCounter(String.valueOf(answer.getId()), 2);
                answer.setUnlikeCount(answer.getUnlikeCount() + 1);
                answer.setUnlikeState(1);
                unlikeBtn.setSelected(true);
                unlikeCount.setText(String.valueOf(answer.getUnlikeCount()));
            }
        });
    }
}
