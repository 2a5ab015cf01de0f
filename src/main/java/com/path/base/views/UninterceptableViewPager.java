/*
 * Auto-sliding pager that, once it intercepts a touch, asks its parent not to intercept the rest
 * of that gesture, so an enclosing scroll view cannot take over its swipe.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UninterceptableViewPager extends AutoSliderViewPager {

    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (intercepted) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercepted;
    }
}
