/*
 * A relative layout that reports a valid view cache's width and height as its measured size, and
 * measures normally when no valid cache is set. Setting a cache copies its layout params and marks
 * the children dirty, so only the first cached measure pass after it measures them, in reverse
 * order, with the specs it receives.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableRelativeLayout extends RelativeLayout implements CacheableView {
    ViewCache viewCache;
    /**
     * True until a cached pass has measured the children; setViewCache sets it again for each new
     * cache.
     */
    boolean dirty = true;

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
}
