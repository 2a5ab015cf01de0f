package com.path.activities.feed;

import com.path.views.moment.MomentItemHolder;

/**
 * Visits the row holders the feed list shows; returning true stops the walk.
 */
interface ActivityRegistry {
    boolean process(MomentItemHolder holder);
}
