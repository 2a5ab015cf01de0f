/*
 * Callback told the new and the previous feed mode on each switch.
 */
package com.path.activities.feed.source;

import com.path.activities.feed.FeedMode;

public interface FeedModeListener {
    void onFeedModeChanged(FeedMode feedMode, FeedMode prevFeedMode);
}
