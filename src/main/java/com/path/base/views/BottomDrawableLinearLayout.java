/*
 * Draws a drawable across the bottom edge of a LinearLayout, over the children because it is
 * painted after dispatchDraw. Its resource and optional height come from styled attributes. The
 * one-argument constructor reads no attributes, so a view built that way draws no strip.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.path.Styleables;

public class BottomDrawableLinearLayout extends LinearLayout {
    private Drawable bottomDrawable;
    private float bottomDrawableHeight;
    private boolean drawBottomDrawable = true;

    public BottomDrawableLinearLayout(Context context) {
        super(context);
    }

    public BottomDrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BottomDrawableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.BottomDrawableView);
            // A value of -1 marks an absent resource or height; a height of -1 later falls back to
            // the drawable's intrinsic height.
            int bottomImageRes = typedArray.getResourceId(0, -1);
            if (bottomImageRes != -1) {
                bottomDrawable = getResources().getDrawable(bottomImageRes);
                bottomDrawableHeight = typedArray.getDimension(1, -1);
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bottomDrawable != null) {
            // Bounds span the full width and the bottom heightToUse pixels; for example h = 200
            // with an intrinsic height of 6 gives a top of 194.
            float heightToUse = bottomDrawableHeight == -1 ? bottomDrawable.getIntrinsicHeight() : bottomDrawableHeight;
            bottomDrawable.setBounds(0, h - (int) heightToUse, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bottomDrawable != null && drawBottomDrawable) {
            bottomDrawable.draw(canvas);
        }
    }

    /**
     * No invalidate is made here, so the change shows on the next draw.
     */
    public void setShouldDrawBottomDrawable(boolean drawBottomDrawable) {
        this.drawBottomDrawable = drawBottomDrawable;
    }
}
