/*
 * Gives every item in a pamk list, the first included, the same left inset of spacing pixels and
 * no spacing on other sides.
 */
package com.path.views.moment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class PamkSpacingDecoration extends RecyclerView.ItemDecoration {
    final MomentPamkViewHolder holder;
    final int spacing;

    PamkSpacingDecoration(MomentPamkViewHolder holder, int spacing) {
        super();
        this.holder = holder;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, 0, 0, 0);
    }
}
