/*
 * FrameLayout that applies window insets as padding while keeping its own original left and right
 * padding. The base horizontal padding is captured once, on the first inset dispatch, so repeated
 * dispatches replace the inset part rather than adding to it.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShelfParent extends FrameLayout {
    private boolean mBasePaddingKnown;
    private int mBasePaddingLeft;
    private int mBasePaddingRight;

    public ShelfParent(Context context) {
        super(context);
    }

    public ShelfParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Capturing only once matters: reading the padding again would include the previous
        // insets, so a 24 px left inset would grow to 48 on the next call.
        if (!mBasePaddingKnown) {
            mBasePaddingLeft = getPaddingLeft();
            mBasePaddingRight = getPaddingRight();
            mBasePaddingKnown = true;
        }
        // Left and right add the insets to the base padding; top and bottom are replaced by the
        // insets alone.
        setPadding(mBasePaddingLeft+insets.left, insets.top, mBasePaddingRight+insets.right, insets.bottom);
        return super.fitSystemWindows(insets);
    }
}
