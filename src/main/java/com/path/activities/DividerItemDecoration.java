/*
 * RecyclerView decoration that paints the empty area under the last visible row with the supplied
 * Paint after the rows are drawn.
 */
package com.path.activities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DividerItemDecoration extends RecyclerView.ItemDecoration {
    final PermalinkFragment fragment;
    final Paint paint;

    DividerItemDecoration(final PermalinkFragment fragment, Paint paint) {
        this.fragment = fragment;
        this.paint = paint;
    }

    // Fills the space below the last child with the divider paint.
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        if (childCount > 0) {
            View lastView = parent.getChildAt(childCount - 1);
            // Draws only when the rows end above the canvas bottom; with a last bottom of 800 and
            // a canvas height of 1200, it fills the full-width band from y 800 to 1200. With no
            // children, nothing is drawn.
            if (lastView.getBottom() < c.getHeight()) {
                c.drawRect(0, lastView.getBottom(), c.getWidth(), c.getHeight(), paint);
            }
        }
    }
}
