/*
 * Drives the game's share-and-comment sheet through UnityPlayerActivity against the local test
 * server. setUp installs a dispatcher before the activity is built, so every request the activity
 * makes is recorded and answered by it, then opens the sheet for a freshly created empty video.
 * The dispatcher stores each request body in got under its path without the query. It answers
 * /save/answers with the status in uploadCode and every other path with the JSON in loginAnswer,
 * reading both when each request arrives. Tests click share or send, pump the main looper and
 * await background work, then check recorded bodies, toasts and the sign-in flags kept in
 * preferences.
 */
package com.alralor.sim.game.nova;

import static com.alralor.sim.game.nova.TestServers.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Sharing the run video and signing in, through the activity. */
@RunWith(RobolectricTestRunner.class)
public class ShareLoginTest {
    /**
     * Maps a path without its query to the last body sent there, so a second request to the same
     * path replaces the first. It is concurrent because the server thread writes while the test
     * thread reads.
     */
    private final Map<String, String> got = new ConcurrentHashMap<>();
    private UnityPlayerActivity activity;
    private File video;
    private int uploadCode = 200;
    /**
     * Login reply that the next two tests expect to yield user id 7 in the upload and the comment.
     */
    private static final String SIGNED_IN = "{\"code\":0,\"data\":{\"user_id\":7}}";
    /**
     * Volatile because the dispatcher reads it on the server's thread, and a test switches it
     * between two shares.
     */
    private volatile String loginAnswer = SIGNED_IN;

    @Before
    public void setUp() throws Exception {
        TestServers.start().setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                // Drops the query, so "/user/login?a=1" is stored under "/user/login".
                String p = r.getPath().replaceAll("\\?.*", "");
                got.put(p, r.getBody().readUtf8());
                // Only the upload path gets a chosen status with an empty body; any other path,
                // login and comment included, gets loginAnswer with the default 200.
                return p.equals("/save/answers") ? new MockResponse().setResponseCode(uploadCode)
                        : new MockResponse().setBody(loginAnswer);
            }
        });
        // Built after the dispatcher is set, so requests the activity sends while starting are
        // answered here too.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Placed in the activity's own video directory; created empty, because only its existence
        // and path matter.
        video = new File(UnityPlayerActivity.getVideoSavePath(), "run.mp4");
        assertTrue(video.createNewFile());
        // The first test's upload shows how these arguments surface: "1" as type, "l5" as level,
        // the second "1" as finish and "9" as ink.
        UnityPlayerActivity.showSheet("1", "l5", "5", "1", "", video.getPath(), "9");
        // Runs the posted work that shows the sheet, so its buttons can be clicked.
        idle();
    }

    @After
    public void tearDown() {
        // Sign-in state is static and outlives the test, so all three are cleared to keep the next
        // test signed out.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        GoogleSignIn.setTestAccount(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest dialog, which is the login dialog when no sign-in flag is set and the
     * upload progress dialog when one is.
     */
    private Dialog share() {
        activity.findViewById(R.id.share_button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String part(String body, String name) {
        // Takes a multipart field's value, which sits between the blank line after its name header
        // and the next CRLF. For example, 'name="userid"\r\n\r\n42\r\n' gives "42". If the name is
        // absent, nothing matches and the whole body comes back.
        return body.replaceAll("(?s).*name=\"" + name + "\".*?\r\n\r\n(.*?)\r\n.*", "$1");
    }

    private boolean signedIn(String flag) {
        return PreferenceUtils.getBoolean(activity, flag, false);
    }

    private String title(Dialog login) {
        return ((TextView) login.findViewById(R.id.title)).getText().toString();
    }

    private boolean toast(int id) {
        return activity.getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedFlagUploadsAndOnlySuccessDeletesTheFile() throws Exception {
        // A stored Google flag plus user id 42 counts as signed in, so share goes straight to the
        // upload.
        PreferenceUtils.put(activity, "got_gp_info", true);
        PreferenceUtils.put(activity, "user_id", 42);
        assertTrue(video.delete());
        // A missing file: error 1, told to the player, and no request.
        Dialog uploading = share();
        // Waits for the progress dialog to close and the failure toast to appear.
        await(() -> !uploading.isShowing() && toast(R.string.share_failed));
        assertFalse(got.containsKey("/save/answers"));
        // Clears the toast, so the next failure check cannot pass on this one.
        ShadowToast.reset();

        assertTrue(video.createNewFile());
        // A server error must also fail the share without deleting the file.
        uploadCode = 500;
        share();
        await(() -> toast(R.string.share_failed));
        assertTrue(video.exists());

        uploadCode = 200;
        // Signed in with a 200 reply, share shows a ProgressDialog with the uploading message.
        assertEquals(activity.getString(R.string.uploading), shadowOf((android.app.ProgressDialog) share()).getMessage());
        // Deleting the video is the success signal to wait for.
        await(() -> !video.exists());
        // Each pair is rebuilt from its key and the parsed field. For example, "userid=42" splits
        // to userid, part gives "42", and the result must equal "userid=42". The id comes from
        // preferences; the rest come from the showSheet arguments.
        for (String p : "type=1 userid=42 level=l5 finish=1 ink=9".split(" ")) {
            assertEquals(p, p.split("=")[0] + "=" + part(got.get("/save/answers"), p.split("=")[0]));
        }
        assertTrue(toast(R.string.share_success));
    }

    @Test
    public void facebookCancelStoresNothingAndASignInUploads() throws Exception {
        // With no flag stored, share shows the login dialog with the login_notice title.
        Dialog login = share();
        assertEquals(activity.getString(R.string.login_notice), title(login));
        // With no Facebook token set, the click closes the dialog and stores no flag.
        login.findViewById(R.id.login_button).performClick();
        assertFalse(login.isShowing());
        assertFalse(signedIn("got_fb_info"));

        // This token and profile supply the openid and name sent to /user/login.
        AccessToken.setCurrentAccessToken(new AccessToken("fb1"));
        Profile.setCurrentProfile(new Profile("Ann", null));
        // A login the server refuses (code 3) signs nobody in and uploads nothing.
        loginAnswer = "{\"code\":3,\"msg\":\"bad token\",\"data\":{}}";
        share().findViewById(R.id.login_button).performClick();
        await(() -> got.containsKey("/user/login"));
        // A refused login leaves nothing to await, so a short wait and an idle give its reply time
        // to be handled before checking.
        Thread.sleep(300);
        idle();
        assertFalse(signedIn("got_fb_info") || got.containsKey("/save/answers"));
        loginAnswer = SIGNED_IN;
        // With a code 0 reply, this login signs in and goes on to upload.
        share().findViewById(R.id.login_button).performClick();
        await(() -> got.containsKey("/save/answers"));
        assertTrue(got.get("/user/login").contains("\"openid\":\"fb1\",\"name\":\"Ann\""));
        // The uploaded userid is the 7 from the login reply, since no id was stored.
        assertEquals("7", part(got.get("/save/answers"), "userid"));
        assertTrue(signedIn("got_fb_info"));
    }

    @Test
    public void googleFailureStoresNothingThenSignInSendsTheComment() throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        ((EditText) activity.findViewById(R.id.comment_input)).setText("nice run");
        // First pass: sign-in returns no account. Second pass: it returns g9. Each pass clicks
        // send while signed out, which opens the login dialog.
        for (GoogleSignInAccount account : new GoogleSignInAccount[] {null, new GoogleSignInAccount("g9", "Bo", null)}) {
            GoogleSignIn.setTestAccount(account);
            activity.findViewById(R.id.send_btn).performClick();
            idle();
            Dialog login = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.login_notice2), title(login));
            login.findViewById(R.id.google_login_btn).performClick();
            // Answers the sign-in activity that the click started, as if it returned OK.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            idle();
            // Only the failed pass is checked here, because after a success the comment is awaited
            // instead.
            if (account == null) {
                assertFalse(login.isShowing());
                assertFalse(signedIn("got_gp_info"));
            }
        }
        await(() -> got.containsKey("/review/commit"));
        assertTrue(got.get("/user/login").contains("\"openid\":\"g9\""));
        // The comment carries the user_id 7 from the login reply and the typed text.
        assertTrue(got.get("/review/commit").contains("\"user_id\":7,\"content\":\"nice run\""));
        assertTrue(signedIn("got_gp_info"));
    }
}
