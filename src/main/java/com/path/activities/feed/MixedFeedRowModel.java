/*
 * Binds a feed row in the mixed layout. It swaps the moment for its twin and decides whether the
 * row view can be reused. It then sets up the author's profile photo and its clicks, and leaves
 * the rest of the binding to MomentRowModel.
 */
package com.path.activities.feed;

import android.view.View;

import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.model2.Moment;
import com.path.views.holders.FeedViewHolder;
import com.path.views.widget.fast.layout.MixedFeedLayout;

public class MixedFeedRowModel extends MomentRowModel {
    public MixedFeedRowModel(Moment moment) {
        super(moment);
    }

    @Override
    protected View bindRow(View view, FeedViewHolder holder, boolean recycledView, ImageDrawableSetter imageLoader) {
        // The swap comes first, so the stable id, the user and the reuse check all use the twin
        // when one exists.
        moment = Moment.getTwinOrSelf(moment);
        if (adapter.scrollImageLoader != null) {
            adapter.scrollImageLoader.setCurrentId(moment.getStableUniqueId());
        }
        final MixedFeedLayout layout = (MixedFeedLayout) view;
        // A view counts as reused only when it was recycled and its holder already shows an equal
        // moment.
        reuseView = !recycledView ? false : (holder.getMoment() != null && Moment.equals(holder.getMoment(), moment));
        if (adapter.scrollImageLoader != null) {
            // startRowLoading and finishRowLoading bracket the photo request made under the
            // current id; each call is skipped when there is no scroll image loader.
            adapter.scrollImageLoader.startRowLoading();
        }
        // Photo, video and workout moments turn shader corners on; every other type turns them
        // off.
        switch (getMoment().type) {
            case photo:
            case video:
            case workout:
                holder.mixedFeedHolder.profilePhoto.setShaderCornersMode(true);
                break;
            default:
                holder.mixedFeedHolder.profilePhoto.setShaderCornersMode(false);
        }
        if (adapter.scrollImageLoader != null) {
            adapter.scrollImageLoader.setDrawableOnImageView(holder.mixedFeedHolder.profilePhoto, moment.getUser().smallUrl, 2130838160);
        }
        // A newly bound photo stops any running animation and resets alpha to 255, fully opaque on
        // the 0 to 255 scale.
        if (!reuseView) {
            holder.mixedFeedHolder.profilePhoto.clearAnimation();
            holder.mixedFeedHolder.profilePhoto.setAlpha(255);
        }
        if (adapter.scrollImageLoader != null) {
            adapter.scrollImageLoader.finishRowLoading();
        }
        ProfileClickUtil.bindClickAndLongClick(holder.mixedFeedHolder.profilePhoto, moment.getUser(), "post_cell");

        // The parent always receives true for recycledView, whatever this call received.
        return super.bindRow(layout, holder, true, imageLoader);
    }
}
