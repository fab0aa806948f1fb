/*
 * Both providers feed one private login step. The Facebook path takes the user id from the access
 * token and the name and avatar from the current Profile. The Google path takes all three from the
 * account in the sign-in result intent. login posts {type, openid, name, avatar} to the game
 * server asynchronously. On success the callback gets onLoginSuccess and then onSubmitRequested;
 * every failure gets onLoginError only.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.net.Uri;

import com.alralor.sim.game.nova.UnityPlayerActivity.FbInfoCallback;
import com.alralor.sim.game.nova.api.ApiClient;
import com.alralor.sim.game.nova.api.model.LoginResponse;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the player in to the game server with a Facebook or Google account: stores the server's
 * user_id and the provider's flag (got_fb_info / got_gp_info) that sharing reads, then tells the
 * callback.
 */
public class LoginHelper {

    public static void fetchFacebookInfo(Activity activity, AccessToken token, LoginButton button, FbInfoCallback callback) {
        Profile profile = Profile.getCurrentProfile();
        // The profile can be null right after login; the player is then sent with an empty name
        // and no avatar instead of failing.
        String name = profile == null ? "" : profile.getName();
        // Asks for a 200x200 picture.
        Uri avatar = profile == null ? null : profile.getProfilePictureUri(200, 200);
        login(activity, "fb", token.getUserId(), name, avatar, "got_fb_info", callback);
    }

    /** A failed or cancelled Facebook login leaves no token behind, and the button can be tapped again. */
    public static void handleFacebookLoginFailure(Activity activity, LoginButton button, boolean cancelled) {
        // Clearing the current token means the next attempt starts a fresh login.
        AccessToken.setCurrentAccessToken(null);
        if (button != null) {
            button.setEnabled(true);
        }
    }

    public static void handleGoogleSignInResult(Activity activity, GoogleSignInClient client, Intent data, FbInfoCallback callback) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A failed or cancelled sign-in reports an error without calling the server; getResult
        // would throw on a failed task.
        if (!task.isSuccessful()) {
            callback.onLoginError();
            return;
        }
        GoogleSignInAccount account = task.getResult();
        login(activity, "gp", account.getId(), account.getDisplayName(), account.getPhotoUrl(), "got_gp_info", callback);
    }

    private static void login(final Activity activity, String type, String id, String name, Uri avatar,
                              final String flag, final FbInfoCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("openid", id);
            body.put("name", name);
            // A missing avatar is sent as an empty string, so the key is always present.
            body.put("avatar", avatar == null ? "" : avatar.toString());
        } catch (JSONException e) {
            // If building the body fails, no request is sent.
            callback.onLoginError();
            return;
        }
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread by
        // default.
        ApiClient.getGameApi().postLogin(RequestBody.create(MediaType.parse("text/json"), body.toString()))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse result = response.body();
                        // Success needs all four: a 2xx status, a parsed body, code 0 and a data
                        // object.
                        if (!response.isSuccessful() || result == null || result.getCode() != 0 || result.getData() == null) {
                            callback.onLoginError();
                            return;
                        }
                        // The user id is stored before the provider flag, and both are stored
                        // before the callback hears of success.
                        PreferenceUtils.put(activity, "user_id", result.getData().getUserId());
                        PreferenceUtils.put(activity, flag, true);
                        callback.onLoginSuccess();
                        callback.onSubmitRequested();
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        callback.onLoginError();
                    }
                });
    }
}
