/*
 * Adds the grid gap to search result cells: each cell gets a top and right offset of spacing
 * pixels, and positions covered by the fragment's banner count get none.
 */
package com.path.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ExploreSearchResultSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    final ExploreSearchResultFragment fragment;

    public ExploreSearchResultSpacingDecoration(ExploreSearchResultFragment fragment, int spacing) {
        this.fragment = fragment;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With hasBanner at 1, position 0 gives -1 and gets no gap, while position 1 gives 0 and
        // gets spacing on its top and right.
        if (parent.getChildAdapterPosition(view) - fragment.hasBanner < 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, spacing, spacing, 0);
        }
    }
}
