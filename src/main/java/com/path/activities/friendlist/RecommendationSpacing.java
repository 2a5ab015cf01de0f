/*
 * Adds a fixed left gap of spacing pixels before every item in the recommendations strip.
 * RecommendationsTask passes 4 dp, and the other sides get no offset.
 */
package com.path.activities.friendlist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecommendationSpacing extends RecyclerView.ItemDecoration {
    final RecommendationsTask task;
    final int spacing;

    RecommendationSpacing(RecommendationsTask recommendationsTask, int itemSpace) {
        task = recommendationsTask;
        spacing = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, 0, 0, 0);
    }
}
