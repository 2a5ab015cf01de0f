/*
 * A horizontal list view that takes its size from a valid view cache, as the cacheable layouts do,
 * and remembers the bounds of its last layout. Each scroll invalidates the view and reruns the
 * parent layout with those stored bounds before the parent handles the scroll, so the children are
 * laid out again at the current position.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableHorizontalListView extends HorizontalListView implements CacheableView {
    private ViewCache viewCache;
    private boolean dirty = true;
    /**
     * Bounds from the most recent onLayout call, reused by relayoutWithLastBounds; all four are
     * zero until the first layout.
     */
    int left;
    int top;
    int right;
    int bottom;

    public CacheableHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls the parent layout directly, so the stored bounds are not written again.
     */
    protected void relayoutWithLastBounds(boolean changed) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewCache != null && viewCache.isValid()) {
            if (dirty) {
                int c = getChildCount();
                for (int i = c - 1; i >= 0; i--) {
                    View v = getChildAt(i);
                    v.measure(widthMeasureSpec, heightMeasureSpec);
                }
                dirty = false;
            }
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setViewCache(ViewCache value) {
        this.viewCache = value;
        dirty = true;
        if(viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        invalidate();
    }

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        invalidate();
        // Runs before the parent's scroll handling, with the bounds recorded at the last layout.
        relayoutWithLastBounds(true);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
