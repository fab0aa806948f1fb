/*
 * Plain stand-in for Facebook Login's CallbackManager (the sign-in service is not rebuilt here).
 * The stand-in LoginButton reports its result itself, so nothing arrives through here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
