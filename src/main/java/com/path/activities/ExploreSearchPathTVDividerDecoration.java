/*
 * Draws the same divider as its parent decoration, but only under visible rows whose view is a
 * PathTVSearchItemView. It keeps a second fragment reference typed as the PathTV fragment
 * alongside the inherited one; drawing uses neither.
 */
package com.path.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.PathTVSearchItemView;

class ExploreSearchPathTVDividerDecoration extends ExploreSearchDividerDecoration {

    final ExploreSearchPathTVFragment fragment2;

    ExploreSearchPathTVDividerDecoration(ExploreSearchPathTVFragment fragment, Context context) {
        super(fragment,context);
        fragment2 = fragment;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Rows of other view classes get no divider, so a list that mixes row types shows
            // lines only under PathTV rows.
            if(!(child instanceof PathTVSearchItemView))
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Same geometry as the parent: down from the bottom margin by the drawable's intrinsic
            // height, across the padded width.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
