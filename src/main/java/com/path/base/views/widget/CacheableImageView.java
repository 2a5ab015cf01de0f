/*
 * Image view that reports the width and height of an attached ViewNode when the node has a size,
 * and measures normally otherwise. setViewCache stores the node, copies its layout params and
 * invalidates; passing null returns it to normal measuring.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.path.base.util.ViewNode;

public class CacheableImageView extends ImageView {
    private ViewNode view;

    public CacheableImageView(Context context) {
        // Both shorter constructors pass a defStyle of 0 to the full one.
        this(context, null, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (view != null && view.hasSize()) {
            setMeasuredDimension(view.getWidth(), view.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setViewCache(ViewNode view) {
        this.view = view;
        if (view != null) {
            setLayoutParams(this.view.getLayoutParams());
        }
        invalidate();
    }
}
