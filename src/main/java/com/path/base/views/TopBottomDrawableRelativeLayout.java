/*
 * Draws an optional drawable across the top of a BottomDrawableRelativeLayout, over its children.
 * The drawable and its height come from layout attributes, and its bounds are refreshed on every
 * size change. A height of -1 means the drawable's intrinsic height is used.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.R;

public class TopBottomDrawableRelativeLayout extends BottomDrawableRelativeLayout {

    private Drawable topDrawable;
    private float topDrawableHeight;

    private boolean shouldDrawTopDrawable  = true;
 
    public TopBottomDrawableRelativeLayout(Context context) {
        super(context);

        loadAttributes(context, null);
    }
 
    public TopBottomDrawableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);
    }
 
    public TopBottomDrawableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs);
    }
 
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 holds the drawable resource and index 1 its height; -1 defaults mark either
            // as absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBottomDrawableView);

            int topDrawableId = a.getResourceId(0, -1);
            if (topDrawableId != -1) {
                topDrawable = getResources().getDrawable(topDrawableId);
                // The height is read only when a drawable is given.
                topDrawableHeight = a.getDimension(1, -1);
            }

            a.recycle();
        }
    }
 
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
 
        if (topDrawable != null) {
            // Spans the full new width from the top edge.
            topDrawable.setBounds(0, 0, xNew, getTopDrawableHeight());
        }
    }

    private int getTopDrawableHeight() {
        // An unset height falls back to the drawable's own height. For example, a drawable 8 px
        // tall with no height attribute gets bounds 0 to 8.
        return (int) (topDrawableHeight == -1 ? topDrawable.getIntrinsicHeight() : topDrawableHeight);
    }
 
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so it overlays them.
        super.dispatchDraw(canvas);
 
        if (topDrawable != null && shouldDrawTopDrawable) {
            topDrawable.draw(canvas);        
        }
    }

    public void setShouldDrawTopDrawable(boolean shouldDraw) {
        // Takes effect the next time the layout is drawn.
        shouldDrawTopDrawable = shouldDraw;
    }
}
