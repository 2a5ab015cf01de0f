/*
 * A plain view that takes its measured size from a valid view cache and measures normally
 * otherwise; setting a cache copies its layout params and asks for a redraw. It implements the
 * cache interface of the same simple name, so that interface is named in full.
 */
package com.path.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CacheableView extends View implements com.path.base.util.ViewMeasurementCache.CacheableView {
    private ViewCache viewCache;

    public CacheableView(Context context) {
        super(context);
    }

    public CacheableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewCache != null && viewCache.isValid()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setViewCache(ViewCache value) {
        this.viewCache = value;
        // A null cache leaves the layout params as they are.
        if(viewCache != null) {
            setLayoutParams(viewCache.getLayoutParams());
        }
        invalidate();
    }
}
