/*
 * Plain stand-in for Google Sign-In (the sign-in service is not rebuilt here). A sign-in result
 * holds only the account a test's own call has set with setTestAccount; otherwise it has failed.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount testAccount;

    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(testAccount);
    }
}
