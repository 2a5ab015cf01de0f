/*
 * Abstract converter whose subclasses turn a collection of moments into feed row models.
 */
package com.path.util;

import com.path.activities.feed.FeedMomentRow;
import com.path.server.path.model2.Moment;

import java.util.Collection;
import java.util.List;

public abstract class MomentRowConverter {
    protected abstract List<? extends FeedMomentRow> toFeedRows(Collection<Moment> collection);
}
