/*
 * Callbacks for screen lifecycle and refresh events, plus a pending-work query.
 */
package com.path.activities.feed.source;

public interface FeedLifecycleListener {
    void onResumeRefresh();
    void onStart();
    void onStop();
    void onPause();
    void onDestroy();
    void onRefresh();
    boolean hasPendingWork();
}
