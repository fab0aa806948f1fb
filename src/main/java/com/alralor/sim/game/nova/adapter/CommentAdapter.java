/*
 * Shows a comment list. Type 6 rows render a comment's author, an optional quoted user and the
 * text as HTML, followed by a formatted time. Type 5 rows use the post layout and are not filled
 * in here.
 */
package com.alralor.sim.game.nova.adapter;

import android.content.Context;
import android.text.Html;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.api.entity.Comment;
import com.alralor.sim.game.nova.util.Utility;

public class CommentAdapter extends BaseMultiAdapter<ListItem, com.chad.library.adapter.base.BaseViewHolder> {

    public CommentAdapter(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void initItemTypes() {
        // Both types use the null default spacing, so the decoration adds no gaps around them.
        registerSpacing(5, R.layout.item_list_post, defaultSpacing);
        registerSpacing(6, R.layout.item_list_comment, defaultSpacing);
    }


    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ListItem item) {
        switch (helper.getItemViewType()) {
            case 6:
                bindComment(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindComment(com.chad.library.adapter.base.BaseViewHolder helper, ListItem<Comment> item) {
        Comment comment = item.getEntity();
        if (comment == null) {
            return;
        }
        String quoteUser = "";
        String content = "";
        // 引用格式: "#@用户|&|内容"
        if (comment.getContent().startsWith("#@") && comment.getContent().contains("|&|")) {
            // For example, "#@user|&|hi" splits into "#@user" and "hi". substring(1) drops only
            // the leading '#', which gives the quoted user "@user". With "#@user|&|" the trailing
            // empty part is dropped, so content stays empty. With more separators, only the text
            // between the first and second one is kept.
            String[] vals = comment.getContent().split("\\|&\\|");
            quoteUser = vals[0].substring(1);
            if (vals.length > 1) {
                content = vals[1];
            }
        } else {
            content = comment.getContent();
        }
        helper
                .setText(R.id.text_content,
                        Html.fromHtml(
                                context.getString(R.string.text_comment_content, comment.getUserName(), quoteUser, content)))
                .setText(R.id.text_time, Utility.formatCommentTime(comment.getTime()));
    }
}
