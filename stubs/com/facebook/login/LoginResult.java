/*
 * Plain stand-in for Facebook Login's result (the sign-in service is not rebuilt here); a() is the
 * access token, as the activity calls it.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
