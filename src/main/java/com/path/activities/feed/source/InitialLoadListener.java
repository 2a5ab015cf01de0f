/*
 * Callback run when the manager reports the initial feed load.
 */
package com.path.activities.feed.source;

public interface InitialLoadListener {
    void onInitialFeedLoaded();
}
