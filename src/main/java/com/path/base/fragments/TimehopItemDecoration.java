/*
 * Decorates the memories RecyclerView in two ways. getItemOffsets gives every item except the
 * fragment's topLayout and bottomLayout a top gap of listItemMargin. onDraw paints a full-height
 * track rectangle from trackOffset to trackEnd with trackPaint, before the children are drawn, so
 * the track sits behind them.
 */
package com.path.base.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class TimehopItemDecoration extends RecyclerView.ItemDecoration {
    final TimehopMemoriesFragment fragment;

    TimehopItemDecoration(TimehopMemoriesFragment timehopMemoriesFragment) {
        this.fragment = timehopMemoriesFragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State adjustedPosition) {
        // This is a reference comparison, so only those two exact views are exempt from the
        // margin.
        if (view != fragment.topLayout && view != fragment.bottomLayout) {
            outRect.set(0, fragment.listItemMargin, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State adjustedPosition) {
        c.drawRect(fragment.trackOffset, 0.0f, fragment.trackEnd, c.getHeight(), fragment.trackPaint);
    }
}
