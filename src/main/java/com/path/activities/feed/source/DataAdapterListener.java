/*
 * Callback that receives the new feed data adapter, which may be null.
 */
package com.path.activities.feed.source;

import com.path.activities.feed.dataAdapters.FeedDataAdapter;

public interface DataAdapterListener {
    void onDataAdapterChanged(FeedDataAdapter feedDataAdapter);
}
