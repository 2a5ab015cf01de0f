/*
 * Frame layout that can report a cached size from a ViewNode instead of measuring itself. When the
 * node has a size, onMeasure measures the children once per cache with the specs it was given,
 * then sets the node's width and height; otherwise it measures like a plain FrameLayout.
 * setViewCache applies the node's layout params, re-arms that single child pass and invalidates.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.base.util.ViewNode;

public class CacheableFrameLayout extends FrameLayout {

    private ViewNode view;
    /**
     * True until the children have been measured against the current cache.
     */
    private boolean childrenConsidered = true;

    public CacheableFrameLayout(Context context) {
        super(context);
    }

    public CacheableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
            setLayoutParams(view.getLayoutParams());
        }
        childrenConsidered = true;
        invalidate();
    }
}
