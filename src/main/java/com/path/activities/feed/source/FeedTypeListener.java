/*
 * Callback told the new feed type when it changes.
 */
package com.path.activities.feed.source;

import com.path.activities.feed.FeedType;

public interface FeedTypeListener {
    void onFeedTypeChanged(FeedType feedType);
}
