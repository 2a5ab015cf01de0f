/*
 * Draws a horizontal line across the full canvas width at the bottom edge of each visible album
 * row, using the activity's stroke paint.
 */
package com.path.base.activities;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AlbumDividerDecoration extends RecyclerView.ItemDecoration {
    final AlbumPickerActivity activity;

    AlbumDividerDecoration(AlbumPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stopping one short of the child count leaves no divider under the last visible row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            final View view = parent.getChildAt(i);
            c.drawLine(0, view.getBottom(), c.getWidth(), view.getBottom(), activity.strokePaint);
        }
    }
}
