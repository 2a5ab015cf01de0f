package com.path.activities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line in the given paint between two comment rows that follow each other in the
 * permalink list; the moment header, the footer and the last comment get none.
 */
class CommentDividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint;

    CommentDividerDecoration(PermalinkFragment fragment, Paint paint) {
        this.paint = paint;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            final View view = parent.getChildAt(i);
            if (parent.getChildViewHolder(view) instanceof CommentViewHolder
                    && parent.getChildViewHolder(parent.getChildAt(i + 1)) instanceof CommentViewHolder) {
                c.drawLine(0, view.getBottom(), c.getWidth(), view.getBottom(), paint);
            }
        }
    }
}
