/*
 * Sets spacing around explore cells from the view type that the fragment's section adapter
 * reports. Positions of type -100 get no spacing and are never looked up in the item list. Any
 * other position is converted to a wrapped position in the fragment's item adapter, to read that
 * item's index within its section.
 */
package com.path.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.adapters.ExploreSectionAdapter;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.ExploreItem;

public class ExploreItemDecoration extends RecyclerView.ItemDecoration {
    private final int smallGap;
    private final int largeGap;
    private final int gridGap;
    private final int listGap;
    private final int hairlineGap;

    final ExploreBaseFragment fragment;

    public ExploreItemDecoration(ExploreBaseFragment fragment) {
        this.fragment = fragment;
        // Each gap is converted from dp to pixels once, at construction.
        this.hairlineGap = CommonsViewUtils.dpToPx(0.5f);
        this.smallGap = CommonsViewUtils.dpToPx(3.0f);
        this.gridGap = CommonsViewUtils.dpToPx(4.0f);
        this.largeGap = CommonsViewUtils.dpToPx(13.0f);
        this.listGap = CommonsViewUtils.dpToPx(5.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        ExploreSectionAdapter adapter = fragment.adapter;
        if (-100 == fragment.adapter.getItemViewType(position)) {
            outRect.set(0, 0, 0, 0);
        } else {
            ExploreItem exploreItem = fragment.itemAdapter.items.get(fragment.adapter.toWrappedPosition(position));
            if (10 == fragment.adapter.getItemViewType(position)) {
                // In the two-column rich grid, even section indexes get the large gap on the left
                // and odd ones on the right, with gridGap on the inner side. For example, index 3
                // gets gridGap on the left and largeGap on the right.
                if (exploreItem.indexInSection % 2 == 0) {
                    outRect.set(largeGap, 0, gridGap, 0);
                } else {
                    outRect.set(gridGap, 0, largeGap, 0);
                }
            } else if (20 == fragment.adapter.getItemViewType(position) ||
                    21 == fragment.adapter.getItemViewType(position)) {
                // Plain grid cells get a hairline offset at the top and right, which leaves thin
                // dividers between neighbouring cells.
                outRect.set(0,hairlineGap, hairlineGap, 0);
            } else if (3 == fragment.adapter.getItemViewType(position)) {
                outRect.set(gridGap, listGap, gridGap,0);
            } else {
                outRect.set(0,0,0,0);
            }
        }
    }
}
