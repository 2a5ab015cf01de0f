/*
 * Plain view whose measured size comes from an attached ViewNode when that node has a size,
 * falling back to View's default measuring otherwise. setViewCache stores the node, adopts its
 * layout params when it is not null, and invalidates.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.util.ViewNode;

public class CacheableView extends View {

    private ViewNode view;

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
        // Both measure specs are ignored in this branch.
        if (view != null && view.hasSize()) {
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
        invalidate();
    }

}
