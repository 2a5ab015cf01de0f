/*
 * Auto-sliding pager that sets its height to that of its tallest page and keeps its parent from
 * taking over a swipe the pager has claimed.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TutorialWrapContentViewPager extends AutoSliderViewPager {
    public TutorialWrapContentViewPager(Context context) {
        super(context);
    }

    public TutorialWrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int max = 0;
        for (int x = 0; x < getChildCount(); x++) {
            View child = getChildAt(x);
            if (child != null) {
                // Each page is measured with the pager's width and unlimited height, and the
                // largest height wins: pages of 300 and 450 px give 450, and no pages give 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (child.getMeasuredHeight() > max) {
                    max = child.getMeasuredHeight();
                }
            }
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), max);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (intercepted) {
            // Once the pager intercepts a drag, its parent is asked not to intercept for the rest
            // of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercepted;
    }
}
