/*
 * Checks UnityPlayerActivity's lifecycle and its static methods called from the game, under
 * Robolectric with a fresh TestServers server for each test. Each test starts the activity through
 * start(), which runs setup and then idles the main looper so posted work finishes. Results are
 * read from recording stubs: UnityPlayer.messages and the player's calls and events for Unity,
 * f.a.a.p.received and AppEventsLogger.logged for analytics, and events for bus posts, since the
 * test registers itself on EventBus. setUp clears the static recorders and tearDown destroys the
 * activity only while sPlayerActivity is still set, because some tests destroy it themselves.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.facebook.appevents.AppEventsLogger;
import com.fw.basemodules.event.ClearEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.mopub.mobileads.MoPubView;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Every bus event in the order it was posted; tests look at the last one.
     */
    private final List<Object> events = new ArrayList<>();
    private Application app;
    private MockWebServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /**
     * The Object parameter makes EventBus deliver every posted event type here.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        app = RuntimeEnvironment.getApplication();
        // Both recorders are static and live across tests in one JVM, so they are cleared before
        // each test.
        UnityPlayer.messages.clear();
        f.a.a.p.received.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Skipped when the test already destroyed the activity, which leaves this null.
        if (UnityPlayerActivity.sPlayerActivity != null) {
            controller.pause().stop().destroy();
        }
    }

    private UnityPlayerActivity start(Intent intent) {
        // Setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startHostsUnityHidesTheSheetAndFetchesTheConfig() throws Exception {
        start(null);
        ViewGroup frame = activity.findViewById(R.id.unity_player_layout);
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertNotNull(activity.getBillingManager());
        // Starting logs a launch event.
        assertTrue(f.a.a.p.received.contains("realtime launch/0/"));
        // Skips other requests, such as stats, until the first /config fetch.
        assertTrue(TestServers.take(server, "/config").getPath().contains("upg=0"));
    }

    @Test
    public void lifecycleReachesUnityAndDestroyCleansUp() throws Exception {
        start(null);
        UnityPlayer unity = activity.mUnityPlayer;
        controller.pause();
        // Pausing stores a positive last play time and clears the running flag.
        assertTrue(PreferenceUtils.getLong(app, "last_play_time") > 0);
        assertFalse(UnityPlayerActivity.mIsRunning);
        controller.resume();
        // The first resume comes from setup, then pause, then resume again.
        assertEquals("[AdBridge.ResumeRecord(), AdBridge.PauseRecord(), AdBridge.ResumeRecord()]",
                UnityPlayer.messages.toString());

        // One key event and one touch event reach Unity as two events; configuration and focus
        // changes arrive as calls instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(false);
        assertEquals(2, unity.events.size());
        assertTrue(unity.calls.contains("configurationChanged"));
        assertTrue(unity.calls.contains("windowFocusChanged:false"));

        // Back closes an open sheet first, and the key does not reach Unity.
        UnityPlayerActivity.showSheet("0", "l1", "3", "1", "", "", "5");
        shadowOf(Looper.getMainLooper()).idle();
        // onKeyDown returns false, the sheet hides, and the event count stays at 2.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(2, unity.events.size());

        // Destroy clears the static activity, stops recording, posts ClearEvent, starts
        // UserBehaviorService and quits Unity.
        controller.pause().stop().destroy();
        assertNull(UnityPlayerActivity.sPlayerActivity);
        assertTrue(UnityPlayer.messages.contains("AdBridge.StopRecord()"));
        assertTrue(events.get(events.size() - 1) instanceof ClearEvent);
        assertEquals(UserBehaviorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(unity.calls.contains("quit"));
    }

    @Test
    public void progressRecordsCountOnlyTheNextUnbeatenLevel() {
        start(null);
        // With 7 passed, only failures at level 8 count. The failure at 5 is ignored and the two
        // at 8 make 2.
        UnityPlayerActivity.recordMaxPassedLevel(7);
        UnityPlayerActivity.recordCurLevelFailureTimes(5);
        UnityPlayerActivity.recordCurLevelFailureTimes(8);
        UnityPlayerActivity.recordCurLevelFailureTimes(8);
        assertEquals(2, PreferenceUtils.getInt(app, "level_failure_times", 0));
        UnityPlayerActivity.resetCurLevelRetryTimes();
        UnityPlayerActivity.recordMaxLevelCount(300);
        UnityPlayerActivity.recordInkVolume(42);
        // The default -1 tells a reset to 0 apart from a missing value.
        assertEquals(0, PreferenceUtils.getInt(app, "level_failure_times", -1));
        assertEquals(300, PreferenceUtils.getInt(app, "max_level", 0));
        assertEquals(42, PreferenceUtils.getInt(app, "ink_volume", 0));
    }

    @Test
    public void shareAndContactStartTheirIntents() throws Exception {
        start(null);
        UnityPlayerActivity.shareApp();
        // The started intent carries the real share intent under EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(UnityPlayerActivity.getImageSavePath(), "shot.png");
        assertTrue(image.createNewFile());
        UnityPlayerActivity.shareImg(image.getPath());
        Intent shareImg = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image goes out as a content Uri rather than a file path.
        assertEquals("content", ((android.net.Uri) shareImg.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Only the MIME type is checked, so this path does not need to exist.
        UnityPlayerActivity.shareVideo("/sdcard/run.mp4");
        assertEquals("video/*", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        UnityPlayerActivity.sendFeedback();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        // The subject ends with the device model, the OS release and version 1.0.7, followed by a
        // closing bracket.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE + "_1.0.7)"));

        UnityPlayerActivity.rateUs();
        // Unlike the shares, rateUs starts the market link itself, with no wrapping intent.
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
    }

    @Test
    public void informationForTheGame() {
        start(null);
        assertFalse(UnityPlayerActivity.getAndroidUuid().isEmpty());
        assertEquals("Version 1.0.7", UnityPlayerActivity.getVersionName());
        assertEquals("Nova", UnityPlayerActivity.getAppName());
        assertEquals(app.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());
        // The video directory exists once the activity has started.
        assertTrue(new File(UnityPlayerActivity.getVideoSavePath()).isDirectory());
        assertTrue(UnityPlayerActivity.isEnableRecord());
        assertEquals("", UnityPlayerActivity.getViewConfig(1));
        UnityPlayerActivity.showToast("hi");
        assertEquals("hi", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        UnityPlayerActivity.logEvent("level_up");
        // AppEventsLogger.logged records logged names, so the event shows up there.
        assertTrue(AppEventsLogger.logged.contains("level_up"));
    }

    @Test
    public void recordedFilesAreDeletedAndTheMediaStoreTold() throws Exception {
        start(null);
        File dir = new File(UnityPlayerActivity.getVideoSavePath());
        File one = new File(dir, "1.mp4");
        File two = new File(dir, "2.mp4");
        assertTrue(one.createNewFile() && two.createNewFile());

        UnityPlayerActivity.deleteVideo(one.getPath());
        assertFalse(one.exists());
        // The newest broadcast must be the media scan for the deleted file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // Clearing runs on the main looper, so it needs the idle before the directory is empty of
        // both files.
        UnityPlayerActivity.clearVideoCacheFile();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void bannerIsCreatedOnceHiddenAndSizedByDensity() {
        start(null);
        UnityPlayerActivity.showBanner("unit1");
        shadowOf(Looper.getMainLooper()).idle();
        MoPubView banner = findBanner(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, banner.getVisibility());
        float density = app.getResources().getDisplayMetrics().density;
        // The height is 50 dp in pixels; for example, a density of 1.5 gives 75. Unity is told the
        // height in dp.
        assertEquals((int) (50 * density), banner.getLayoutParams().height);
        assertTrue(UnityPlayer.messages.contains("MoPubManager.onAdLoaded(50)"));

        UnityPlayerActivity.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Hiding also stops autorefresh.
        assertFalse(banner.getAutorefreshEnabled());

        UnityPlayerActivity.showBanner("unit2");
        shadowOf(Looper.getMainLooper()).idle();
        // A second show reuses the same view and turns refresh back on, whatever the unit id.
        assertEquals(banner, findBanner(activity.getWindow().getDecorView()));
        assertTrue(banner.getAutorefreshEnabled());
    }

    /**
     * Depth-first search returning the first MoPubView found, or null when the tree has none.
     */
    private static MoPubView findBanner(View view) {
        if (view instanceof MoPubView) {
            return (MoPubView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MoPubView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstWinAndKeyboardHeightReachTheBus() {
        start(null);
        // The event is posted through the main looper, hence the idle.
        UnityPlayerActivity.recordFirstWin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(events.size() - 1) instanceof FirstWinEvent);
        // This event is posted at once, with no idle needed.
        activity.onKeyboardHeightChanged(600, 480);
        assertTrue(events.get(events.size() - 1) instanceof KeyboardHeightEvent);
    }

    @Test
    public void notificationLaunchesSetTheDailyChallenge() {
        // A launch intent with DAILY_CHALLENGE sets the flag and logs the notification click.
        start(new Intent(app, UnityPlayerActivity.class).putExtra("DAILY_CHALLENGE", true));
        assertTrue(UnityPlayerActivity.isDailyChallenge());
        assertTrue(f.a.a.p.received.contains("event daily_challenge/notification_fix/click"));

        // A new intent with DAILY_UNFINISHED clears the daily flag and logs its own click.
        controller.newIntent(new Intent(app, UnityPlayerActivity.class).putExtra("DAILY_UNFINISHED", true));
        assertFalse(UnityPlayerActivity.isDailyChallenge());
        assertTrue(f.a.a.p.received.contains("event unfinished_game/notification/click"));
    }

    @Test
    public void sheetShowsTheLevelsAnswersAndComments() throws Exception {
        start(null);
        // Every request gets this one-comment list, so both of the sheet's fetches are answered.
        TestServers.answerAll(server, 200, "{\"code\":0,\"data\":{\"list\":[{\"id\":4,\"user_name\":\"zed\","
                + "\"content\":\"gg\"}]}}");
        UnityPlayerActivity.showSheet("0", "lv5", "5", "1", "", "", "3");
        // A frame lays the sheet out, and its pager makes both pages.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals("Level 5", ((android.widget.TextView) activity.findViewById(R.id.level_num)).getText().toString());
        // The level id lv5 is sent as lvid to the answer list and as objectId to the review list.
        assertTrue(TestServers.take(server, "/level/answer/list").getPath().contains("lvid=lv5"));
        assertTrue(TestServers.take(server, "/review/lists").getPath().contains("objectId=lv5"));
    }

    @Test
    public void aBadNumberKeepsTheSheetClosedAndNoActivityDropsTheCall() {
        start(null);
        // The third argument "x" is not a number, so the sheet stays hidden.
        UnityPlayerActivity.showSheet("1", "l2", "x", "1", "", "", "5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());

        // After destroy the static activity is null, so recordFirstWin posts nothing and the last
        // event stays the ClearEvent from destroy.
        controller.pause().stop().destroy();
        UnityPlayerActivity.recordFirstWin();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.get(events.size() - 1) instanceof FirstWinEvent);
    }
}
