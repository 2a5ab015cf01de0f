/*
 * Decorates the shopping list in two ways. Grid items get a right and bottom gap. The draw-over
 * pass also serves as a one-shot hook that runs after children are laid out: when the fragment
 * raises overrideTransition, it starts inline video for the first child if that child shows the
 * fragment's playable video moment. It then applies any pending photo index from momentUri to that
 * child and consumes it.
 */
package com.path.base.activities;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.ShoppingGridItemView;
import com.path.base.views.ShoppingMomentItemView;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Moment;

class ShoppingItemDecoration extends RecyclerView.ItemDecoration {
    final ShoppingEndFragment fragment;

    ShoppingItemDecoration(ShoppingEndFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view instanceof ShoppingGridItemView) {
            // Rect.set takes left, top, right, bottom, so only the right and bottom edges get
            // spacing, 5dp and 7dp; other view types get no offset.
            outRect.set(0, 0, CommonsViewUtils.dpToPx(5.0F), CommonsViewUtils.dpToPx(7.0F));
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (fragment.overrideTransition) {
            // The flag is cleared before any work, so this block runs at most once each time the
            // fragment sets it, not on every frame.
            fragment.overrideTransition = false;
            // A moment is playable when it is a video that is either streamable from the server or
            // has a valid local file; the same test is repeated for the bound view below.
            if (fragment.moment != null && fragment.moment.type == Moment.MomentType.video &&
                    ((fragment.moment.serverVideoData != null && fragment.moment.serverVideoData.video != null && fragment.moment.serverVideoData.video.streamable) ||
                            fragment.moment.getLocalVideoIfValid() != null)) {
                // The adapter puts the moment view at position 0, so the first attached child is
                // expected to be it; a null child skips playback.
                ShoppingMomentItemView momentItemView = (ShoppingMomentItemView) fragment.recyclerView.getChildAt(0);
                if (momentItemView != null) {
                    Moment currentMomentBean = momentItemView.getMoment();
                    // Matching ids ensures playback starts only when the bound view already shows
                    // the fragment's moment, not an older one still attached.
                    if (currentMomentBean != null && currentMomentBean.id.equals(fragment.moment.id) && currentMomentBean.type == Moment.MomentType.video &&
                            ((currentMomentBean.serverVideoData != null && currentMomentBean.serverVideoData.video != null && currentMomentBean.serverVideoData.video.streamable) ||
                            currentMomentBean.getLocalVideoIfValid() != null)) {
                        fragment.videoView.startPlayback((ShoppingViewHolder) fragment.recyclerView.getChildViewHolder(momentItemView));
                    }
                }
            }
            if (fragment.momentUri != null && fragment.momentUri.photoIndex != null && fragment.recyclerView.getChildCount() > 0) {
                final ShoppingMomentItemView momentItemView = (ShoppingMomentItemView) fragment.recyclerView.getChildAt(0);
                momentItemView.setPhotoIndex(fragment.momentUri.photoIndex);
                // Nulling the index makes the requested photo apply once, so later passes leave
                // the user's own paging alone.
                fragment.momentUri.photoIndex = null;
            }
        }
    }
}
