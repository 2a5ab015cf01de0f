/*
 * Converts moments into feed rows by handing MomentRowConverter's toFeedRows to the adapter's
 * toRows.
 */
package com.path.activities.feed;

import com.path.server.path.model2.Moment;
import com.path.util.MomentRowConverter;

import java.util.Collection;
import java.util.List;

class FeedItemMapper extends MomentRowConverter {
    final MomentFeedAdapter adapter;

    FeedItemMapper(MomentFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public List<? extends FeedMomentRow> toFeedRows(Collection<Moment> moments) {
        return adapter.toRows(moments);
    }
}
