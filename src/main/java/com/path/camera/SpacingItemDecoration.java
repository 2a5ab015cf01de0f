/*
 * Adds a 10 dp gap to the right of every RecyclerView item, with no space on the other sides.
 */
package com.path.camera;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.util.BaseViewUtils;

/**
 * Spacing between items
 */
class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    final CoverStoryCameraActivity activity;

    SpacingItemDecoration(CoverStoryCameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The last item gets the gap too, since the position is never checked.
        rect.set(0, 0, BaseViewUtils.dpToPx(10.0f), 0);
    }
}
