/*
 * Drives the community list fragments under Robolectric against a MockWebServer. The videos list
 * (SelfShareListFragment) is checked for its share header, like and vote-down buttons, column
 * spacing and paging. The comments list (CommunityCommentFragment) is checked for its quoted text
 * and its input. Fragments are either hosted alone in a plain FragmentActivity fed queued answers,
 * or shown in UnityPlayerActivity's bottom sheet with a dispatcher answering from the pages map.
 * Loads finish by posting to the main looper, so the helpers alternate idling it with waiting on
 * the server or the adapter.
 */
package com.alralor.sim.game.nova.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.TestServers;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {
    private MockWebServer server;
    /**
     * Set only by startWithSheet; tearDown destroys it when present.
     */
    private ActivityController<UnityPlayerActivity> game;
    /**
     * Maps a request path to its answer body. The dispatcher reads it on the server's threads
     * while the test writes it, hence a concurrent map.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
    }

    @After
    public void tearDown() {
        if (game != null) {
            // Walks the game through the rest of its lifecycle so it does not leak into the next
            // test.
            game.pause().stop().destroy();
        }
    }

    /**
     * Builds one page with count answers whose ids run from `from` upward. For example, answers(2,
     * 3) gives ids 2, 3 and 4. ink is i % 2 * 5, so 0 for even ids and 5 for odd ones, and
     * like_state is 1 only for id 4.
     */
    private static String answers(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"user_name\":\"u").append(i)
                    .append("\",\"ink\":").append(i % 2 * 5).append(",\"like_count\":4,\"unlike_count\":1,\"like_state\":").append(i == 4 ? 1 : 0).append("}");
        }
        return "{\"code\":0,\"data\":{\"list\":[" + list + "]}}";
    }

    // The next request, while the main looper runs what background work posts.
    private RecordedRequest next() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    private static FragmentActivity host(Fragment fragment, Bundle args) {
        // Arguments must be set before the fragment is attached.
        fragment.setArguments(args);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so the activity's views are created under it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        // commitNow attaches the fragment at once, so its views exist when host returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return controller.get();
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, until the adapter holds count items.
        // It fails on the assert if not.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        // One more idle lets the new items be laid out and bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(RecyclerView list, int position) {
        // The position must already be laid out; otherwise there is no holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Rect offsets(RecyclerView list, View child) {
        Rect rect = new Rect();
        // Asks the list's first decoration for the item's offsets, using a fresh State.
        list.getItemDecorationAt(0).getItemOffsets(rect, child, list, new RecyclerView.State());
        return rect;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The app, and the game showing the sheet; list pages are answered from pages, others with 500. */
    private UnityPlayerActivity startWithSheet(String showShare, String level) {
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                String body = pages.get(r.getPath());
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        // setup takes the game activity through create, start and resume.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        showSheet(showShare, level);
        return game.get();
    }

    private static void showSheet(String showShare, String level) {
        // Only showShare and level vary; the other arguments stay fixed in every call.
        UnityPlayerActivity.showSheet(showShare, level, "3", "1", "", "", "0");
        // Idling a full second lets delayed posts and the sheet's show run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        // Returns the first attached fragment of the given type, or null when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A finger pulls 300 px down from the top of the view. */
    private static void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch starts 50 px in from the view's left edge and 20 px below its top.
        float x = at[0] + 50, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Events go to the root so that each parent along the way can intercept them.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 10 ms apart, give 300 px in 100 ms, and the finger lifts at 120 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aPullOnTheListLeavesTheSheetToTheActivity() throws Exception {
        // Twelve answers plus the share header make 13 items.
        pages.put("/level/answer/list?lvid=s1&page=1", answers(2, 12));
        UnityPlayerActivity activity = startWithSheet("1", "s1");
        waitFor(page(activity, SelfShareListFragment.class).recyclerView, 13);
        View sheet = activity.findViewById(R.id.bottom_sheet);
        pull(page(activity, SelfShareListFragment.class).recyclerView);
        // The sheet is still expanded after the pull, so the list consumed the drag.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());

        // Closing hides the sheet, and a later showSheet makes it visible again.
        activity.findViewById(R.id.btn_sheet_close).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
        showSheet("1", "s1");
        assertEquals(View.VISIBLE, sheet.getVisibility());
    }

    @Test
    public void aPullAtTheTopRefreshesTheVideosWithoutTheShareArea() throws Exception {
        // showShare "0" asks for the sheet without the share area.
        pages.put("/level/answer/list?lvid=s2&page=1", answers(2, 12));
        SelfShareListFragment videos = page(startWithSheet("0", "s2"), SelfShareListFragment.class);
        waitFor(videos.recyclerView, 13);
        // Takes the first page's request so the next take is the refresh's.
        TestServers.take(server, "/level/answer/list");
        // The first page is in the HTTP cache for 3 minutes: emptied, so the refresh reaches the server.
        MyApplication.getApiHttpClient().cache().evictAll();
        pull(videos.recyclerView);
        // Robolectric runs view animations without drawing them: the spinner's end is called here.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Child 1 of the refresh layout is the view whose animation end is run by hand.
        end.invoke(videos.refreshLayout.getChildAt(1));
        assertEquals("/level/answer/list?lvid=s2&page=1", TestServers.take(server, "/level/answer/list").getPath());
    }

    @Test
    public void aNewLevelWhoseFirstPageFailsShowsNoOldItems() throws Exception {
        // Level s4 below has no pages entry, so its requests get 500.
        pages.put("/level/answer/list?lvid=s3&page=1", answers(2, 3));
        pages.put("/review/lists?objectId=s3&page=1", "{\"code\":0,\"data\":{\"list\":[{\"content\":\"hi\"}]}}");
        UnityPlayerActivity activity = startWithSheet("1", "s3");
        waitFor(page(activity, SelfShareListFragment.class).recyclerView, 4);
        waitFor(page(activity, CommunityCommentFragment.class).recyclerView, 1);
        // After switching to s4 the videos list holds only its header and the comments list is
        // empty, so nothing from s3 remains.
        showSheet("1", "s4");
        waitFor(page(activity, SelfShareListFragment.class).recyclerView, 1);
        waitFor(page(activity, CommunityCommentFragment.class).recyclerView, 0);
    }

    @Test
    public void videosPageBindsAnswersCountsALikeOnceAndLoadsTheNextPage() throws Exception {
        // Answers are queued in the order the requests come: page 1, two counter uploads, then a
        // page 2 holding only answer 20.
        server.enqueue(new MockResponse().setBody(answers(2, 12)));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody(answers(20, 1)));
        Bundle args = new Bundle();
        args.putString("level", "901");
        SelfShareListFragment fragment = new SelfShareListFragment();
        host(fragment, args);

        assertEquals("/level/answer/list?lvid=901&page=1", next().getPath());
        waitFor(fragment.recyclerView, 13);
        // Position 0 is the (hidden) share header; answer 2 has no ink, answer 3 has 5.
        View first = item(fragment.recyclerView, 1);
        assertEquals("u2", text(first, R.id.user_name));
        assertEquals(View.GONE, first.findViewById(R.id.ink_container).getVisibility());
        View second = item(fragment.recyclerView, 2);
        assertEquals("5", text(second, R.id.ink_num));

        // Two likes and a vote-down on answer 2 leave the like count at 5 (4 + 1) and the unlike
        // count at 1. Only one upload, type 1, is sent for them.
        first.findViewById(R.id.like_btn).performClick();
        first.findViewById(R.id.like_btn).performClick();
        first.findViewById(R.id.unlike_btn).performClick();
        assertEquals("5", text(first, R.id.like_count));
        assertEquals("1", text(first, R.id.unlike_count));
        assertEquals("/counter/upload?id=2&type=1", next().getPath());
        // Answer 4 was liked before; a vote down on answer 3 shows on its button.
        second.findViewById(R.id.unlike_btn).performClick();
        assertEquals("/counter/upload?id=3&type=2", next().getPath());
        // Item 3 is answer 4, whose like_state 1 shows as a selected like button.
        assertTrue(item(fragment.recyclerView, 3).findViewById(R.id.like_btn).isSelected() && second.findViewById(R.id.unlike_btn).isSelected());
        assertNotNull(second.findViewById(R.id.unlike_btn).getBackground().getCurrent());

        // Two columns with 10 dp between and beside them; the header gets none.
        assertEquals(new Rect(10, 0, 5, 0), offsets(fragment.recyclerView, first));
        assertEquals(new Rect(5, 0, 10, 0), offsets(fragment.recyclerView, second));
        assertEquals(new Rect(), offsets(fragment.recyclerView, item(fragment.recyclerView, 0)));

        // Scrolling far past the end asks for page 2, which adds one item to the 13 already shown.
        fragment.recyclerView.scrollBy(0, 10000);
        assertEquals("/level/answer/list?lvid=901&page=2", next().getPath());
        waitFor(fragment.recyclerView, 14);
        // No further request comes within 200 ms of loading the second page.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void shareHeaderShowsForASharableSuccessAndHidesOtherwise() throws Exception {
        // A real temp file gives the fragment an existing video path.
        File video = File.createTempFile("run", ".mp4");
        server.enqueue(new MockResponse().setBody(answers(1, 1)));
        Bundle args = new Bundle();
        args.putString("level", "902");
        args.putString("videoPath", video.getPath());
        args.putString("imgPath", video.getPath() + ".png");
        // isShare and isSuccess both true are the case in which the header shows its share area.
        args.putBoolean("isShare", true);
        args.putBoolean("isSuccess", true);
        SelfShareListFragment fragment = new SelfShareListFragment();
        final List<String> shared = new ArrayList<>();
        fragment.setListener(new SelfShareListFragment.OnShareClickListener() {
            public void onShareClick(String levelId) {
                shared.add(levelId);
            }
        });
        host(fragment, args);
        waitFor(fragment.recyclerView, 2);

        View header = item(fragment.recyclerView, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.share_layout).getVisibility());
        header.findViewById(R.id.share_button).performClick();
        // The share listener receives the level id.
        assertEquals("[902]", shared.toString());

        // A failed run (type 2) may not be shared: the new header hides its share area.
        fragment.updateShareInfo("902", video.getPath(), video.getPath() + ".png", true, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, item(fragment.recyclerView, 0).findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void commentsShowTheirQuoteAndOnlyANonEmptyCommentIsSent() throws Exception {
        // The stored content "#@bo|&|hi" is shown below as "@bo hi" after the user name.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":["
                + "{\"user_name\":\"ann\",\"content\":\"#@bo|&|hi\",\"time\":0},"
                + "{\"user_name\":\"cy\",\"content\":\"ok\",\"time\":0}]}}"));
        Bundle args = new Bundle();
        args.putString("level", "lv903");
        CommunityCommentFragment fragment = new CommunityCommentFragment();
        final List<String> asked = new ArrayList<>();
        fragment.setOnCommentClickListener(new CommunityCommentFragment.OnCommentClickListener() {
            public void onCommentClick(String comment) {
                asked.add(comment);
            }
        });
        FragmentActivity activity = host(fragment, args);
        assertEquals("/review/lists?objectId=lv903&page=1", next().getPath());
        waitFor(fragment.recyclerView, 2);
        assertEquals("ann @bo hi", text(item(fragment.recyclerView, 0), R.id.text_content));
        assertEquals("cy ok", text(item(fragment.recyclerView, 1), R.id.text_content));

        // The second number of the event becomes the root's bottom padding.
        EventBus.getDefault().post(new KeyboardHeightEvent(300, 250));
        assertEquals(250, fragment.rootView.getPaddingBottom());

        // Empty: nothing is sent and no login is asked for; not signed in: the activity is asked.
        EditText input = fragment.rootView.findViewById(R.id.comment_input);
        View send = fragment.rootView.findViewById(R.id.send_btn);
        // A blank "  " counts as empty: no request and no listener call.
        input.setText("  ");
        send.performClick();
        // While not signed in, a non-empty comment goes to the listener instead of the server.
        input.setText("great");
        send.performClick();
        assertEquals("[great]", asked.toString());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // Setting got_fb_info and user_id lets the send post directly. Two answers are queued: one
        // for the commit, then a reload of page 1 holding just the new comment.
        PreferenceUtils.put(activity, "got_fb_info", true);
        PreferenceUtils.put(activity, "user_id", 42);
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":["
                + "{\"user_name\":\"me\",\"content\":\"great\",\"time\":0}]}}"));
        send.performClick();
        RecordedRequest commit = next();
        assertEquals("/review/commit", commit.getPath());
        JSONObject body = new JSONObject(commit.getBody().readUtf8());
        assertEquals("lv903", body.getString("objectId"));
        assertEquals(42, body.getInt("user_id"));
        assertEquals("great", body.getString("content"));
        assertEquals("/review/lists?objectId=lv903&page=1", next().getPath());
        waitFor(fragment.recyclerView, 1);
        // A successful send clears the input and does not call the listener again.
        assertEquals("", input.getText().toString());
        assertEquals(1, asked.size());

        // Back closes the input first, then is left to the activity.
        input.requestFocus();
        // The first back with the input focused is handled; the second returns false, leaving back
        // to the activity.
        assertTrue(fragment.handleBackPressed());
        assertEquals(false, fragment.handleBackPressed());
    }
}
