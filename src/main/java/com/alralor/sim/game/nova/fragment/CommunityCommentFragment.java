/*
 * Lists a level's comments page by page and posts new ones. loadData asks for the level's reviews
 * at the page in cursor, on the base class's background thread, and wraps each comment as an item
 * of type 6. The send button posts at once when a sign-in flag is saved; otherwise it hands the
 * text to the listener. A post that succeeds clears and closes the input and reloads from page
 * one. While the fragment is started, keyboard height events pad it above the keyboard.
 */
package com.alralor.sim.game.nova.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.adapter.BaseMultiAdapter;
import com.alralor.sim.game.nova.adapter.CommentAdapter;
import com.alralor.sim.game.nova.adapter.ListItem;
import com.alralor.sim.game.nova.api.ApiClient;
import com.alralor.sim.game.nova.api.entity.Comment;
import com.alralor.sim.game.nova.api.model.CommonResponse;
import com.alralor.sim.game.nova.api.model.ReviewListResponse;
import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fw.basemodules.task.AsyncTaskBase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The comments on a level, with an input to write one. A player who has not signed in is sent to
 * the activity's login first (OnCommentClickListener); it calls submitComment once signed in.
 */
public class CommunityCommentFragment extends BaseListFragment<ListItem, BaseViewHolder> {
    /**
     * Sent unchanged to both the list call and the post call; it is empty until the arguments or
     * updateLevelInfo set it.
     */
    private String level = "";
    private EditText input;
    private OnCommentClickListener listener;

    public interface OnCommentClickListener {
        void onCommentClick(String comment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getString("level");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so keyboard events that arrive while
        // stopped are missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_comment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        input = rootView.findViewById(R.id.comment_input);
        rootView.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = input.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    return;
                }
                if (isSignedIn()) {
                    submitComment();
                } else if (listener != null) {
                    // With no listener set, a tap from a player who is not signed in does nothing.
                    listener.onCommentClick(comment);
                }
            }
        });
    }

    @Override
    protected BaseMultiAdapter<ListItem, BaseViewHolder> createAdapter() {
        return new CommentAdapter(getContext(), "CommentList");
    }

    @Override
    protected List<ListItem> loadData(boolean firstPage) {
        try {
            Response<ReviewListResponse> response =
                    ApiClient.getGameApi().getReviewList(level, Integer.parseInt(cursor)).execute();
            ReviewListResponse result = response.body();
            // A failed response, a missing body or missing data falls through to null. The base
            // class treats null as a failed page, not an empty one, so hasMore stays as it was.
            if (response.isSuccessful() && result != null && result.getData() != null) {
                List<ListItem> list = new ArrayList<>();
                // A data object without a list makes this loop throw. The catch below turns that,
                // like any network or parse error, into null.
                for (Comment comment : result.getData().getList()) {
                    ListItem<Comment> item = new ListItem<>();
                    item.setItemType(6);
                    item.setEntity(comment);
                    list.add(item);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /** Back closes the open input first; true when it did. */
    public boolean handleBackPressed() {
        // Focus on the input is taken as the keyboard being open. closeInput drops that focus, so
        // a second Back is not consumed here.
        if (input != null && input.hasFocus()) {
            closeInput();
            return true;
        }
        return false;
    }

    /** The sheet shows another level now: its comments are loaded. */
    public void updateLevelInfo(String levelId, String videoPath, String imgPath, boolean isShare, int type,
            int inkNum) {
        // Another level's comments go at once, so a failed first page leaves the list empty.
        if (!TextUtils.equals(level, levelId)) {
            listAdapter.setNewData(null);
        }
        level = levelId;
        // Cancels any page still loading and starts again at page one, without the spinner.
        reload(false);
    }

    @Override
    public void onSheetHidden() {
        super.onSheetHidden();
        // input is null until initViews has run, so the sheet can close before the views exist.
        if (input != null) {
            closeInput();
        }
    }

    /** Posts the comment in the input (as the signed-in player), then loads the comments again. */
    public void submitComment() {
        final String comment = input.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        // The application context is taken here so the background work does not go through the
        // fragment. getContext() must not be null at this point, so the fragment has to be
        // attached.
        final Context context = getContext().getApplicationContext();
        new AsyncTaskBase<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("objectId", level);
                    body.put("user_id", PreferenceUtils.getInt(context, "user_id", 0));
                    body.put("content", comment);
                    Response<CommonResponse> response = ApiClient.getGameApi().commitReview(
                            RequestBody.create(MediaType.parse("text/json"), body.toString())).execute();
                    // Counts as sent only on an HTTP success with code 0 in the body. Any other
                    // result, or an exception, leaves the text in the input.
                    return response.isSuccessful() && response.body() != null && response.body().getCode() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                // isAdded() skips the UI work if the fragment left while the post ran.
                if (sent && isAdded()) {
                    input.setText("");
                    closeInput();
                    reload(false);
                }
            }
        }.execute();
    }

    /** Keeps the input above the soft keyboard. */
    public void onEventMainThread(KeyboardHeightEvent event) {
        if (rootView != null) {
            // Only the bottom padding changes; Math.max keeps a negative height from becoming
            // negative padding, and a height of 0 removes the padding.
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                    Math.max(event.realKeyboardHeight, 0));
        }
    }

    private boolean isSignedIn() {
        // Signed in means either of the two saved flags is true; both default to false.
        return PreferenceUtils.getBoolean(getContext(), "got_fb_info", false)
                || PreferenceUtils.getBoolean(getContext(), "got_gp_info", false);
    }

    private void closeInput() {
        input.clearFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
