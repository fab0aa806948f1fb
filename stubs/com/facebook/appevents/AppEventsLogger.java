// Stand-in for Facebook app events' AppEventsLogger; the Facebook SDK is not rebuilt here. It
// keeps the event names it receives in `logged` and logs them.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
        Log.d("AppEventsLogger", eventName);
    }
}
