/*
 * Draws a divider drawable under each visible row of a RecyclerView, spanning the list's width
 * inside its horizontal padding. It only paints and adds no item offsets, so each divider is drawn
 * over whatever lies just below its row.
 */
package com.path.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.R;

public class ExploreSearchDividerDecoration extends RecyclerView.ItemDecoration {

    final ExploreSearchFragment fragment;
    /**
     * Non-private so the PathTV subclass draws with the same drawable.
     */
    Drawable divider;

    public ExploreSearchDividerDecoration(ExploreSearchFragment fragment, Context context) {
        this.fragment = fragment;
        divider = context.getResources().getDrawable(R.drawable.list_item_divider_on_lighgrey);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin: a bottom of 300, a margin of 4
            // and an intrinsic height of 2 give a strip from y 304 to 306.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
