/*
 * Relative layout that reports a ViewNode's width and height when the node has a size, first
 * measuring its children once per attached node with its own specs; without a sized node it
 * measures as a RelativeLayout. setViewCache swaps the node, re-arms the child pass, applies the
 * node's layout params and invalidates.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.base.util.ViewNode;

public class CacheableRelativeLayout extends RelativeLayout {
    /**
     * Package-private, so classes in this package can reach the node and the flag without going
     * through the setter.
     */
    ViewNode view;
    boolean childrenConsidered = true;

    public CacheableRelativeLayout(Context context) {
        super(context);
    }

    public CacheableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
        childrenConsidered = true;
        if (view != null) {
            setLayoutParams(view.getLayoutParams());
        }
        invalidate();
    }
}
