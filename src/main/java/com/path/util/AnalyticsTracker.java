/*
 * Sends app events, with optional attributes, to a KinsightSession that init creates. Every
 * tracking method tags the event and then uploads it right away, and each one does nothing while
 * the session field is still unset, so calls made before init are dropped. start and stop open and
 * close the session.
 */
package com.path.util;

import android.content.Context;

public class AnalyticsTracker {

    private com.kakao.kinsight.sdk.android.KinsightSession tracker;

    public void trackTimedEvent(String event, String type, long startTime) {
        if (tracker != null) {
            // The duration is in whole seconds. The elapsed milliseconds are divided as longs, so
            // the fraction is cut off before Math.round runs; 2900 ms gives 2, not 3.
            AttrMap attr = AttrMap.ofTypeAndDuration(type, Math.round((System.currentTimeMillis() - startTime)/1000));
            tracker.tagEvent(event, attr);
            tracker.upload(event);
        }
    }

    public void trackCoverStory(String from, long startTime, long count) {
        if (tracker != null) {
            AttrMap attr = new AttrMap(3);
            attr.setDuration(Math.round((System.currentTimeMillis() - startTime)/1000));
            attr.setAttribute("from", from);
            attr.setAttribute("count", count);
            tracker.tagEvent("coverstory", attr);
            tracker.upload("coverstory");
        }
    }

    public void trackCoverStoryNavigation(String tapped) {
        if (tracker != null) {
            AttrMap attr = new AttrMap(1);
            attr.setAttribute("tapped", tapped);
            tracker.tagEvent("coverstory_navigation", attr);
            tracker.upload("coverstory_navigation");
        }
    }

    public void trackTiming(String event, long startTime) {
        if (tracker != null) {
            AttrMap attr = AttrMap.ofDuration(Math.round((System.currentTimeMillis() - startTime)/1000));
            tracker.tagEvent(event, attr);
            tracker.upload(event);
        }
    }

    public void trackCount(String event, String type) {
        if (tracker != null) {
            // Each call records one occurrence of the given type.
            AttrMap attr = AttrMap.ofType(type, 1);
            tracker.tagEvent(event, attr);
            tracker.upload(event);
        }
    }

    public void endEvent(String event) {
        if (tracker != null) {
            // Tags the event with no attributes.
            tracker.tagEvent(event);
            tracker.upload(event);
        }
    }

    public void trackEvent(String event, AttrMap attr) {
        if (tracker != null) {
            tracker.tagEvent(event, attr);
            tracker.upload(event);
        }
    }

    public void start() {
        if (tracker != null) {
            tracker.open();
        }
    }

    public void stop() {
        if (tracker != null) {
            tracker.close();
        }
    }

    /**
     * Each call builds a fresh session and replaces the field; start has to follow for the session
     * to be opened.
     */
    public void init(Context context) {
        this.tracker = new com.kakao.kinsight.sdk.android.KinsightSession(context);
    }
}
