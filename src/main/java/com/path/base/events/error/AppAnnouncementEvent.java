/*
 * Announcement event carrying a URL, plus a process-wide counter that limits handling.
 */
package com.path.base.events.error;

import java.util.concurrent.atomic.AtomicInteger;

public class AppAnnouncementEvent {
    private String url;

    public static AtomicInteger handledCount = new AtomicInteger();
    /**
     * Increments before comparing, so only the first call ever returns true.
     */
    public static boolean shouldHandle() {
        return handledCount.incrementAndGet() < 2;
    }

    public AppAnnouncementEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
