/*
 * Callback run when the manager forwards a refresh request.
 */
package com.path.activities.feed.source;

public interface RefreshListener {
    void onRefreshRequested();
}
