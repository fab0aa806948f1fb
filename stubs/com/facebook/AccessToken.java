/*
 * Plain stand-in for Facebook Login's access token (the sign-in service is not rebuilt here).
 * There is no signed-in account until a test's own call sets one with setCurrentAccessToken.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
