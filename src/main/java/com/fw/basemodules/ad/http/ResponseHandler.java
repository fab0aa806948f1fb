package com.fw.basemodules.ad.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the text of an answer into its JSON object; an empty or non-JSON answer gives null.
 */
public class ResponseHandler {
    public Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
