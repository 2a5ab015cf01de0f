package com.path.activities.feed;

import android.view.View;

import com.path.base.util.ImageDrawableSetter;
import com.path.server.path.model2.Moment;
import com.path.views.holders.FeedViewHolder;
import com.path.views.widget.fast.layout.MixedFeedLayout;

public class MixedFeedRowModel extends MomentRowModel {
    public MixedFeedRowModel(Moment moment) {
        super(moment);
    }

    @Override
    public View bindView(View view, FeedViewHolder holder, boolean recycledView, ImageDrawableSetter imageLoader) {
        // Swaps in the twin moment, if one exists, before anything reads it, so the row id, avatar
        // and reuse check all use the same moment.
        moment = Moment.getTwinOrSelf(moment);
        if (adapter.rowImageLoader != null) {
            adapter.rowImageLoader.setRowId(moment.getStableUniqueId());
        }
        final MixedFeedLayout layout = (MixedFeedLayout) view;
        // A fresh view is never reused; a recycled one only when it already holds an equal moment.
        reuseView = !recycledView ? false : (holder.getMoment() != null && Moment.equals(holder.getMoment(), moment));
        if (adapter.rowImageLoader != null) {
            adapter.rowImageLoader.startRowLoading();
        }
        switch (getMoment().getType()) {
            case photo:
            case video:
            case workout:
                holder.views.avatarView.setShaderCornersMode(true);
                break;
            default:
                holder.views.avatarView.setShaderCornersMode(false);
        }
        adapter.rowImageLoader.loadImage(holder.views.avatarView, moment.getUser().getSmallUrl(), 2130838160);
        // Resets avatar fade and alpha only for a new moment, so a rebind of the same row does not
        // flicker.
        if (!reuseView) {
            holder.views.avatarView.clearAnimation();
            holder.views.avatarView.setAlpha(255);
        }
        adapter.rowImageLoader.finishRowLoading();
        adapter.tracker.trackImpression(holder.views.avatarView, moment.getUser(), "post_cell");

        // Passes true as the recycled flag so the base class treats the layout as already set up.
        return super.bindView(layout, holder, true, imageLoader);
    }
}
