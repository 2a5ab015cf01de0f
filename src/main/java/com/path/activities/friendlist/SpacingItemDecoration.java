/*
 * Puts a fixed gap to the left of every suggestion card in the horizontal list.
 */
package com.path.activities.friendlist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final FriendsListController controller;
    final int spacing;
    SpacingItemDecoration(FriendsListController controller, int spacing) {
        this.controller = controller;
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left offset is set, so the first card also gets the gap, inside the list's
        // padding.
        outRect.set(spacing, 0, 0, 0);
    }
}
