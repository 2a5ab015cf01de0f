/*
 * An auto-sliding pager whose height follows its first child. maxChildHeight keeps the largest
 * height seen and resets to 0 only when there are no children, so the pager grows but does not
 * shrink while it has pages. Once the pager starts intercepting a touch, it asks its parent not to
 * intercept the rest of the gesture.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WrapContentHeightViewPager extends AutoSliderViewPager {

    public int maxChildHeight = 0;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager measure its children so getChildAt(0) has content; the
        // last pass fixes the height at maxChildHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
            // With EXACTLY 400 the result is 400; with AT_MOST 500 and a child measured at 300 it
            // is 300; with UNSPECIFIED it is the child's height.
            maxChildHeight = Math.max(maxChildHeight, resolveHeight(heightMeasureSpec, child));
        } else {
            maxChildHeight = 0;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY));
    }

    /**
     * heightSize is a full measure spec, mode and size together.
     */
    private int resolveHeight(int heightSize, View view){
        final int specMode = MeasureSpec.getMode(heightSize);
        final int specSize = MeasureSpec.getSize(heightSize);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // set the height from the base view if available
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                // take the smaller of the measure height and the specSize
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean parentInterceptStatus = super.onInterceptTouchEvent(ev);
        // Keeps ancestors from taking the rest of a gesture the pager has claimed.
        if(parentInterceptStatus)
            getParent().requestDisallowInterceptTouchEvent(true);

        return parentInterceptStatus;
    }
}
