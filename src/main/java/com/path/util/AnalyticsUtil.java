/*
 * Sends one analytics event when a notification compose action starts, choosing the event from the
 * nudge type and attaching the source string.
 */
package com.path.util;

import com.path.base.util.AnalyticsReporter;
import com.path.server.path.model2.Nudge;

public class AnalyticsUtil {

    public static void trackNotificationCompose(AnalyticsReporter reporter, Nudge.NudgeType type, String source) {
        AnalyticsReporter.Event event = null;
        switch (type) {
            case photo:
                event = AnalyticsReporter.Event.NotificationComposePhoto;
                break;
            case place:
                event = AnalyticsReporter.Event.NotificationComposePlace;
                break;
            case thought:
                event = AnalyticsReporter.Event.NotificationComposeThought;
                break;
        }
        // Only the photo, place and thought types map to an event; any other type leaves event
        // null, and nothing is tracked.
        if(event != null) {
            reporter.track(event, "source", source);
        }
    }
}
