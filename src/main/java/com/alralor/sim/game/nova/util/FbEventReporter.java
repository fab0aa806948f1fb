package com.alralor.sim.game.nova.util;

import com.facebook.appevents.AppEventsLogger;

/**
 * Reports a game event to Facebook app events.
 */
public class FbEventReporter {
    public static void logEvent(AppEventsLogger logger, String eventName) {
        logger.logEvent(eventName);
    }
}
