/*
 * Robolectric tests of the daily reminder from alarm to notification to game screen, run against
 * the servers from TestServers.start. setUp resets static flags of UserNotificationManager through
 * reflection, so every test starts from the same state. fire() sends the pending DailyReminder
 * alarms, and tap() sends a notification's content intent and collects the activity it starts.
 * open() builds UnityPlayerActivity from that intent. The tests cover the twelve-hour rule, the
 * LUCKY_SPIN flag, the floating dialog and the stored notif_probability, the unfinished-game
 * notification and the hint text for a stuck player.
 */
package com.alralor.sim.game.nova.notification;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.alralor.sim.game.nova.notification.UserNotificationManager.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.TestServers;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.util.PreferenceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
    private Application app;
    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        // Static state is set back here so that flags left by one test do not carry into the next.
        UnityPlayerActivity.mIsRunning = false;
        set("sCalculatedProbility", false);
        set("sShouldLaunchLuckySpin", false);
    }

    @After
    public void tearDown() {
        // game stays null in a test that never opens the activity.
        if (game != null) {
            game.destroy();
        }
    }

    /**
     * Writes a private static field of UserNotificationManager. The target is null because the
     * field is static, and a wrong name throws NoSuchFieldException.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = UserNotificationManager.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Fires only the scheduled alarms whose saved intent mentions DailyReminder. It then idles the
     * main looper so that work posted there runs before the notification is read. The result is
     * null when nothing was posted.
     */
    private Notification fire() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().toString().contains("DailyReminder")) {
                alarms.fireAlarm(a);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /**
     * Reads notification id 1 and then cancels all of them, so each later call sees only what was
     * posted after this one.
     */
    private Notification shown() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(1);
        nm.cancelAll();
        return n;
    }

    /**
     * getNextStartedActivity also takes the intent off the shadow's queue, so each started
     * activity is returned once.
     */
    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException when n is null, so call it only after a notification is known to
     * exist.
     */
    private static String text(Notification n) {
        return n.extras.get(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Keeps the controller in game so that tearDown destroys it. setup() takes the activity
     * through create, start and resume.
     */
    private ActivityController<UnityPlayerActivity> open(Intent intent) {
        return game = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /**
     * The -1 default means no probability has been stored yet.
     */
    private float chance() {
        return PreferenceUtils.getPreferences(app).getFloat("notif_probability", -1);
    }

    private String normal() {
        return app.getResources().getStringArray(R.array.notification_normal_user)[0];
    }

    @Test
    public void reminderAfterTwelveHoursOpensTheChallengeOnce() throws Exception {
        // While the game is resumed no reminder is posted.
        open(null);
        assertNull(fire());
        game.pause();
        assertNull(fire());
        // 43140000 ms is 11 h 59 min and 43260000 ms is 12 h 1 min, so the twelve-hour limit is
        // checked one minute either side.
        PreferenceUtils.put(app, "last_play_time", System.currentTimeMillis() - 43140000);
        assertNull(fire());
        PreferenceUtils.put(app, "last_play_time", System.currentTimeMillis() - 43260000);
        Notification n = fire();
        assertEquals(normal(), text(n));
        assertTrue(app.getSharedPreferences("cash", 0).getBoolean("is_showing_notification_1", false));
        assertTrue(f.a.a.p.received.contains("event daily_challenge/notification_fix/show"));
        // A second fire with the same last play time posts nothing, so the reminder is shown once.
        assertNull(fire());

        // The game is destroyed before the tap so that the tapped intent starts a fresh activity.
        game.destroy();
        Intent tapped = tap(n);
        assertTrue(tapped.getBooleanExtra("LUCKY_SPIN", false));
        open(tapped);
        assertTrue(UnityPlayerActivity.isDailyChallenge());
        // The first call returns true and the next returns false, so the flag is used up when it
        // is read.
        assertTrue(shouldLaunchLuckySpin());
        assertFalse(shouldLaunchLuckySpin());
    }

    /**
     * Looks through every window attached in the window manager for one that holds close_button,
     * and returns null when no dialog is attached.
     */
    private View dialog() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews()) {
            if (v.findViewById(R.id.close_button) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void floatingDialogPlaysOrCountsAsIgnored() throws Exception {
        // With overlay permission the reminder comes up as the floating dialog, so fire() finds no
        // notification.
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(fire());
        dialog().findViewById(R.id.content_layout).performClick();
        assertNull(dialog());
        // Clicking the dialog content starts the game. That started intent is opened here, and it
        // sets the lucky spin flag.
        open(shadowOf(app).getNextStartedActivity()).pause();
        assertTrue(shouldLaunchLuckySpin());

        // A last play time of 0 lies far more than twelve hours in the past.
        PreferenceUtils.put(app, "last_play_time", 0L);
        set("sCalculatedProbility", false);
        fire();
        dialog().findViewById(R.id.close_button).performClick();
        assertNull(dialog());
        // Closing the dialog stores 0.7, and recordFirstOperation raises it to 1.
        assertEquals(0.7f, chance(), 0);
        recordFirstOperation();
        assertEquals(1f, chance(), 0);

        set("sCalculatedProbility", false);
        fire();
        // The dialog is still there after 14 s and gone after 15 s. That timeout stores the same
        // 0.7 as a close.
        shadowOf(Looper.getMainLooper()).idleFor(14, SECONDS);
        assertNotNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        assertNull(dialog());
        assertEquals(0.7f, chance(), 0);
        // Seven further ignores bring the stored value down to 0.1.
        for (int i = 0; i < 7; i++) {
            ignoreNotification();
        }
        assertEquals(0.1f, chance(), 0);
    }

    @Test
    public void unfinishedGameNotificationOpensTheGameAsClicked() throws Exception {
        open(null);
        // The unfinished-game notification also uses id 1, which is the id shown() reads.
        UnfinishedGameNotifier.showUnfinishedGameNotification(game.get());
        Notification n = shown();
        assertEquals(app.getString(R.string.daily_unfinished_desc), text(n));
        // The tap intent is handed to the running activity as a new intent rather than starting
        // another one.
        game.newIntent(tap(n));
        assertFalse(UnityPlayerActivity.isDailyChallenge());
        assertTrue(f.a.a.p.received.contains("event unfinished_game/notification/click"));
    }

    /**
     * Records the miss count and answer, then returns the text the reminder would carry.
     */
    private String hint(int miss, String answer) {
        recordCurrentMiss(miss, answer);
        return getNotificationText(app);
    }

    @Test
    public void stuckPlayerHintSurvivesARestart() throws Exception {
        // The asserted texts show that four misses, or five with an empty answer, give the normal
        // text. Five misses with an answer give the whole answer. From six misses on, the answer
        // appears with its last letter blanked: WORD becomes WOR_ and APPLES becomes APPLE_.
        assertEquals(normal(), hint(4, "WORD"));
        assertEquals(normal(), hint(5, ""));
        assertTrue(hint(5, "CAT").contains("is CAT."));
        assertTrue(hint(6, "WORD").contains("letters WOR_ "));
        recordCurrentMiss(7, "APPLES");

        set("sMiss", 0);
        Init();
        Notification n = fire();
        assertTrue(text(n).contains("with APPLE_."));
        // The default of true makes a missing extra fail, so the hint notification must carry
        // LUCKY_SPIN as false.
        assertFalse(tap(n).getBooleanExtra("LUCKY_SPIN", true));
    }
}
