/*
 * Robolectric tests of push message handling against a MockWebServer. The server's dispatcher
 * serves a small PNG for /img paths and otherwise the next queued push data, or a 404 when none is
 * left. PushNotifier.handlePushData stores each message in MessageDatabase by msgid. Type-1
 * messages are posted as a notification whose id is the msgid, while type 3 with a link and type 4
 * are passed to the AlarmHandler as what 1 and what 2, which recorder logs in place of acting on
 * them. Other tests follow a click through PushNotificationReceiver, the ad notification with id
 * -10000, and the alarm path that fetches /push/pending.
 */
package com.fw.basemodules.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.alralor.sim.game.nova.TestServers;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;
import com.fw.basemodules.animal.ButterflyNoPadding;
import com.fw.basemodules.ptoer.PushAlarmReceiver.AlarmHandler;
import com.fw.basemodules.ptoer.PushNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private Application app;
    private NotificationManager nm;
    private MockWebServer server;
    /**
     * The dispatcher runs on the server's thread, so the queue it polls must be safe to share
     * across threads.
     */
    private final ConcurrentLinkedQueue<String> pushData = new ConcurrentLinkedQueue<>();
    private final List<String> handled = new ArrayList<>();
    private AlarmHandler recorder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = TestServers.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG gives the image loader something it can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final Buffer image = new Buffer().write(png.toByteArray());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/img")) {
                    // An okio Buffer is used up when read, so each response gets its own clone.
                    return new MockResponse().setBody(image.clone());
                }
                String data = pushData.poll();
                return data == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(data);
            }
        });
        // Records what dispatchMessage hands to the handler.
        recorder = new AlarmHandler(app) {
            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.what + ":" + ((PushMessage) msg.obj).msgId);
            }
        };
    }

    /**
     * Builds the push JSON for one msgid: the title is "T" followed by the id, and imgurl points
     * to /img plus the id on the server.
     */
    private String message(int id, int type, String url) {
        return "{\"msgid\":" + id + ",\"type\":" + type + ",\"url\":\"" + url + "\",\"title\":\"T" + id
                + "\",\"body\":\"B\",\"imgurl\":\"" + server.url("/img" + id) + "\",\"extras\":\"ph\"}";
    }

    /** The stored rows of a msgid, read back by readMessage, and their is_notified values. */
    private List<PushMessage> rows(int id, List<Integer> notified) {
        List<PushMessage> list = new ArrayList<>();
        Cursor c = MessageDatabase.getDatabase(app).query(MessageDatabase.getTable(app), null,
                "msgid=?", new String[] {String.valueOf(id)}, null);
        while (c.moveToNext()) {
            list.add(PushNotifier.readMessage(app, c));
            notified.add(c.getInt(c.getColumnIndexOrThrow("is_notified")));
        }
        c.close();
        return list;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Waits through up to 250 rounds of 50 ms of looper time plus 20 ms of real sleep, about
        // five seconds in all. It then asserts, so a timeout fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            // Picasso batches its results on a delay of the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private Callable<Boolean> posted(int id) {
        return () -> shadowOf(nm).getNotification(id) != null;
    }

    @Test
    public void storesAndDispatchesOnceByMsgId() throws Exception {
        String data = message(101, 1, "http://127.0.0.1/a");
        // With the last argument true the data is not stored, so a later call with the same msgid
        // still counts as the first.
        PushNotifier.handlePushData(recorder, app, data, true);
        assertTrue(rows(101, new ArrayList<Integer>()).isEmpty());

        PushNotifier.handlePushData(recorder, app, data, false);
        waitFor(posted(101));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("T101", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PushNotificationReceiver.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A repeat of the msgid is dropped: one row, the first title.
        PushNotifier.handlePushData(recorder, app, data.replace("T101", "again"), false);
        List<Integer> notified = new ArrayList<>();
        List<PushMessage> stored = rows(101, notified);
        assertEquals(1, stored.size());
        assertEquals("T101", stored.get(0).title);
        assertEquals(server.url("/img101").toString(), stored.get(0).imgUrl);
        // is_notified becomes 1 once the notification is posted.
        assertEquals(1, (int) notified.get(0));

        // Type 3 with a link and type 4 go to the handler; msgid 0 is dropped.
        PushNotifier.handlePushData(recorder, app, message(102, 3, "http://127.0.0.1/b"), false);
        PushNotifier.handlePushData(recorder, app, message(103, 4, ""), false);
        PushNotifier.handlePushData(recorder, app, message(0, 3, "http://127.0.0.1/c"), false);
        shadowOf(Looper.getMainLooper()).idle();
        // The type-3 message reaches the handler as what 1 and the type-4 message as what 2, and
        // msgid 0 never arrives.
        assertEquals("[1:102, 2:103]", handled.toString());

        // Without an image link, or with an image that fails, the message is posted all the same.
        PushNotifier.handlePushData(recorder, app, message(104, 1, "x").replace(server.url("/img104").toString(), ""), false);
        // Changing the path to /none takes it outside /img, so the dispatcher finds no queued data
        // and answers 404.
        PushNotifier.handlePushData(recorder, app, message(105, 1, "x").replace("/img105", "/none"), false);
        waitFor(() -> posted(104).call() && posted(105).call());
    }

    @Test
    public void pushDisabledStoresWithoutShowing() throws Exception {
        // With notifications turned off the message is stored with is_notified 0, nothing is
        // posted and even type 4 does not reach the handler.
        shadowOf(nm).setNotificationsEnabled(false);
        PushNotifier.handlePushData(recorder, app, message(201, 1, "http://127.0.0.1/a"), false);
        PushNotifier.handlePushData(recorder, app, message(202, 4, ""), false);
        // Since nothing should appear there is no condition to wait for, so a fixed pause followed
        // by an idle gives background work time to run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> notified = new ArrayList<>();
        assertEquals("T201", rows(201, notified).get(0).title);
        assertEquals(0, (int) notified.get(0));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(handled.isEmpty());
    }

    @Test
    public void clickOpensTheLinkAndMarksTheMessageRead() throws Exception {
        PushMessage m = new PushMessage(message(301, 1, "http://127.0.0.1/page?a=1&b=2"));
        PushNotifier.saveMessage(app, m, true);
        PushNotifier.showNotification(app, m, null);

        // Sending the content intent and idling the looper lets the receiver run. It opens the
        // link with ACTION_VIEW, query string intact, and sets the stored status to 1.
        shadowOf(nm).getNotification(301).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/page?a=1&b=2", opened.getDataString());
        assertEquals(1, rows(301, new ArrayList<Integer>()).get(0).status);
    }

    @Test
    public void adNotificationUsesTheCoverLayouts() throws Exception {
        final PushMessage m = new PushMessage(message(401, 3, ""));
        // The cover image is taken from the test server so the cover layouts have an image to
        // load.
        final NativeAd ad = new NativeAd(app, "ph") {
            @Override
            public Image getAdCoverImage() {
                return new Image(server.url("/img401").toString());
            }
        };
        // Picasso fetches the images synchronously, which it allows only off the main thread.
        Thread thread = new Thread(() -> PushNotifier.showAdNotification(app, m, ad));
        thread.start();
        thread.join(10000);

        // The ad notification is posted under the fixed id -10000, with the ad tag icon and the
        // cover layouts for the small and large views.
        Notification n = shadowOf(nm).getNotification(-10000);
        assertEquals(R.drawable.ic_notify_fb_ad_tag, n.icon);
        assertEquals(R.layout.notify_fd_item_small_cover, n.contentView.getLayoutId());
        assertEquals(R.layout.notify_fd_item_cover_img, n.bigContentView.getLayoutId());
    }

    @Test
    public void alarmFetchesPushDataAndTheHandlerActsOnIt() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The queued messages are served in order, one for each fetch of /push/pending.
        pushData.add(message(501, 3, "http://127.0.0.1/launch"));
        pushData.add(message(502, 4, ""));

        // What 1: the type 3 message is performed at once.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("/push/pending", TestServers.take(server).getPath());
        assertEquals(ButterflyNoPadding.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/launch", started.getStringExtra("url"));

        // What 2: a native ad is loaded and posted as the ad notification.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        waitFor(posted(-10000));
        assertEquals(R.drawable.ic_notify_fb_ad_tag, shadowOf(nm).getNotification(-10000).icon);
    }
}
