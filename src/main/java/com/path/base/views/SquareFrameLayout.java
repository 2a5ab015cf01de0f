/*
 * Frame layout that measures as a square whose side is the larger given spec size, passed to
 * children as exact.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The factor of 1 and the 0.5 rounding leave sizes unchanged; width 300 and height 400
        // give 400 by 400.
        int finalSize = (int)(1 * heightSize + 0.5);
        if (widthSize < finalSize) {
            widthSize = finalSize;
        } else {
            heightSize = (int)( (1 * widthSize / 1) + 0.5 );
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }
}
