/*
 * Plain stand-in for Facebook Login's profile of the signed-in account (the sign-in service is not
 * rebuilt here). There is none until a test's own call sets one with setCurrentProfile.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;
    private final String name;
    private final Uri picture;

    public Profile(String name, Uri picture) {
        this.name = name;
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
