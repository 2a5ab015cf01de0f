/*
 * Base class for feed rows that bind a moment into a list item view. bindMoment records the row's
 * position, resolves the moment's twin, takes a FeedLayout out of fast-scrolling mode and then
 * calls the subclass's bindView.
 */
package com.path.activities.feed;

import android.view.View;

import com.path.base.util.ImageDrawableSetter;
import com.path.server.path.model2.Moment;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.fast.layout.FeedLayout;

public abstract class FeedRowRenderer {

    protected MomentFeedAdapter feed;

    /**
     * -1 means the row has not been bound to a position yet.
     */
    int position = -1;

    @Override
    public boolean equals(Object obj) {
        // Identity equality keeps two row objects for the same moment distinct.
        return this == obj;
    }

    protected void setFeed(MomentFeedAdapter feed) {
        this.feed = feed;
    }

    public int getPosition() {
        return this.position;
    }

    public final View bindMoment(Moment moment, int position, View view, MomentItemHolder moments, boolean same, ImageDrawableSetter drawableSetter) {
        this.position = position;

        Moment effectiveMoment = Moment.getTwinOrSelf(moment);
        if (view instanceof FeedLayout) {
            FeedLayout fastView = (FeedLayout) view;
            // A layout left in fast scrolling mode forces a full rebind even when the caller reports the same moment.
            same &= !fastView.isFastScrolling();
            fastView.setFastScrollingMode(false);
            fastView.setMoment(effectiveMoment);
        }

        // same reaches bindView as true only if the holder is not detached and the caller's flag
        // survived the fast-scroll check.
        return this.bindView(view, moments, !moments.isDetached() & same, drawableSetter);
    }

    protected abstract View bindView(View view, MomentItemHolder moments, boolean same, ImageDrawableSetter drawableSetter);
}
