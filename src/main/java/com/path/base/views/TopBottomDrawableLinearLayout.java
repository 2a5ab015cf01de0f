/*
 * Linear layout that paints an optional drawable across its top edge, over its children, on top of
 * whatever the parent class draws. The drawable and its height come from XML attributes or from
 * setTopDrawableResId. The drawable's bounds are refreshed when the size changes, and a flag can
 * switch the drawing off.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.path.Styleables;

public class TopBottomDrawableLinearLayout extends BottomDrawableLinearLayout {

    private Drawable topDrawable;
    /**
     * -1 means no height was given, so the drawable's intrinsic height is used.
     */
    private float topDrawableHeight = -1;
    private boolean shouldDrawTopDrawable = true;

    //dynamically created objects
    public TopBottomDrawableLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    //xml created objects
    public TopBottomDrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TopBottomDrawableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attribs) {
        if (attribs != null) {
            TypedArray a = context.obtainStyledAttributes(attribs, Styleables.TopBottomDrawableView);
            // Attribute index 0 is the drawable resource and index 1 its height. When no drawable
            // is given, the height stays -1.
            int id = a.getResourceId(0, -1);
            if (id != -1) {
                topDrawable = getResources().getDrawable(id);
                topDrawableHeight = a.getDimension(1, -1);
            }
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateTopDrawableBounds();
    }

    private void updateTopDrawableBounds() {
        if (topDrawable != null) {
            // Spans the full measured width from the top; a layout 720 px wide with a height of 4
            // px gets bounds 0,0,720,4.
            topDrawable.setBounds(0, 0, getMeasuredWidth(), getTopDrawableHeight());
        }
    }

    private int getTopDrawableHeight() {
        // Callers check topDrawable for null first, because the -1 case reads its intrinsic
        // height.
        return (int) (topDrawableHeight == -1 ? topDrawable.getIntrinsicHeight() : topDrawableHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the drawable appears over them.
        super.dispatchDraw(canvas);
        if (topDrawable != null && shouldDrawTopDrawable) {
            topDrawable.draw(canvas);
        }
    }

    public void setShouldDrawTopDrawable(boolean shouldDrawTopDrawable) {
        // Takes effect at the next draw pass.
        this.shouldDrawTopDrawable = shouldDrawTopDrawable;
    }

    public void setTopDrawableResId(int topResId) {
        // Keeps the previously read height, so a drawable set here without an XML height falls
        // back to its intrinsic height.
        topDrawable = getResources().getDrawable(topResId);
        updateTopDrawableBounds();
        invalidate();
    }

}
