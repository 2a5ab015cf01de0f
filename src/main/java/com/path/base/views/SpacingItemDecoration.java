/*
 * Adds a fixed gap to the right of every item in the recent-visits strip, including the last. The
 * owner compensates by trimming its right padding by the same amount.
 */
package com.path.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    final int spacing;
    final PlaceRecentVisitsView owner;

    SpacingItemDecoration(PlaceRecentVisitsView owner, int spacing) {
        this.owner = owner;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, spacing, 0);
    }

}
