package com.fw.basemodules.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message. The message JSON uses the stored column names (msgid, type, url, title, body,
 * timestamp, status, imgurl, extras) plus app_name and extra_int; a missing key leaves its default.
 */
public class PushMessage {
    public int msgId;
    public int type;
    public String url;
    public String title;
    public String body;
    public long timestamp;
    public int status;
    public String imgUrl;
    public String extras;
    public String appName;
    public int extraInt;

    public PushMessage() {
    }

    public PushMessage(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        msgId = json.optInt("msgid");
        type = json.optInt("type");
        url = json.optString("url", null);
        title = json.optString("title", null);
        body = json.optString("body", null);
        timestamp = json.optLong("timestamp");
        status = json.optInt("status");
        imgUrl = json.optString("imgurl", null);
        extras = json.optString("extras", null);
        appName = json.optString("app_name", null);
        extraInt = json.optInt("extra_int");
    }
}
