/*
 * Each helper opens the file by name on every call. Reads use fixed defaults when a key is absent.
 * Writes change one key and use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.alralor.sim.game.nova.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's one preference store, the player prefs file that the Unity side shares.
 */
public class PreferenceUtils {
    public static SharedPreferences getPreferences(Context context) {
        // The name is the package plus ".v2.playerprefs", e.g. "a.b" gives "a.b.v2.playerprefs";
        // MODE_PRIVATE keeps it to this app.
        return context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        // Absent keys read as 0 here and as "" in getString, so callers must treat those values as
        // "not stored".
        return getPreferences(context).getLong(key, 0);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void put(Context context, String key, boolean value) {
        // apply reports no failure; a read made right after already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
