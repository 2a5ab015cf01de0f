/*
 * Relative layout that measures as a square sided by the larger spec size, using the same rule as
 * SquareFrameLayout.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A first pass runs with the original specs before the square pass; the second onMeasure
        // call with exact specs sets the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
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
