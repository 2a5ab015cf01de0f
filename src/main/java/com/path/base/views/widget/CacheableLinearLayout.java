/*
 * Linear layout that, given a ViewNode with a size, measures its children only on the first pass
 * after each setViewCache and then reports the node's width and height; without such a node it
 * falls back to LinearLayout measuring.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.path.base.util.ViewNode;

public class CacheableLinearLayout extends LinearLayout {
    private ViewNode view;
    /**
     * Reset to true by setViewCache and cleared after the single child pass.
     */
    private boolean childrenConsidered = true;

    public CacheableLinearLayout(Context context) {
        super(context);
    }

    public CacheableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (view != null && view.hasSize()) {
            if (childrenConsidered) {
                // Measure the children here so they have been measured for later calls to onDraw
                for (int i = getChildCount() - 1; i >= 0; --i) {
                    getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                }
                childrenConsidered = false;
            }
            setMeasuredDimension(view.getWidth(), view.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setViewCache(ViewNode view) {
        this.view = view;
        if (view != null) {
            // The node's layout params replace this view's, so the parent lays it out with the
            // cached params as well.
            this.setLayoutParams(view.getLayoutParams());
        }
        childrenConsidered = true;
        invalidate();
    }
}
