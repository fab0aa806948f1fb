/*
 * Keeps a behavior log as a JSON array string under one key in a private preferences file. track
 * appends one object per event, getRecords parses the stored array, and forget drops the sent head
 * of the list. All three are synchronized on the class, so an append and a trim never interleave
 * their read-modify-write steps.
 */
package com.fw.basemodules.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what the player did (category, name, time in ms), in order, in the base module's
 * preferences until they are sent.
 */
public class BehaviorTracker {
    private static final String KEY = "records";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fw_behavior", Context.MODE_PRIVATE);
    }

    public static synchronized void track(Context context, String category, String name) {
        JSONArray records = getRecords(context);
        try {
            records.put(new JSONObject().put("category", category).put("name", name)
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            // If building the JSON object fails, the event is dropped and the stored log stays as
            // it was.
            return;
        }
        prefs(context).edit().putString(KEY, records.toString()).apply();
    }

    public static synchronized JSONArray getRecords(Context context) {
        try {
            // A missing key reads as "[]", and an unparsable value gives an empty array, so
            // callers always get an array.
            return new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Drops the first count records (those that were sent). */
    public static synchronized void forget(Context context, int count) {
        JSONArray records = getRecords(context);
        JSONArray rest = new JSONArray();
        // Copying from index count keeps the rest in order. A count of 0 keeps every record; a
        // count at or past the length keeps none.
        for (int i = count; i < records.length(); i++) {
            rest.put(records.opt(i));
        }
        prefs(context).edit().putString(KEY, rest.toString()).apply();
    }
}
