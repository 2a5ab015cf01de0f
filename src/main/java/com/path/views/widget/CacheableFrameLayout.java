/*
 * A frame layout that, once it has a valid view cache, reports the cache's width and height as its
 * own measured size instead of measuring itself, and measures normally otherwise. setViewCache
 * copies the cache's layout params and sets the dirty flag, so the next cached measure pass
 * measures each child once with the specs it receives, after which the flag clears.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableFrameLayout extends FrameLayout implements CacheableView {
    private ViewCache viewCache;

    /**
     * Starts true so the first cached measure pass still measures the children, and setViewCache
     * sets it again for each new cache.
     */
    private boolean dirty = true;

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
        if(viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        dirty = true;
        invalidate();
    }
}
