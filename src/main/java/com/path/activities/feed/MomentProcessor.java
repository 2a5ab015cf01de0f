/*
 * A callback that is applied to a moment item holder and returns a boolean result.
 */
package com.path.activities.feed;

import com.path.views.moment.MomentItemHolder;

interface MomentProcessor {
    boolean process(MomentItemHolder holder);
}
