/*
 * A linear layout whose measured size comes from a valid view cache instead of its own layout
 * pass, and which measures normally without one. setViewCache adopts the cache's layout params and
 * sets the dirty flag, so the next cached pass measures every child, from last to first, with the
 * specs it receives.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableLinearLayout extends LinearLayout implements CacheableView {
    private ViewCache viewCache;

    private boolean dirty = true;

    public CacheableLinearLayout(Context context) {
        super(context);
    }

    public CacheableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                // Later cached passes skip the children until a new cache is set, so they keep
                // their earlier sizes.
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
