/*
 * A ViewPager whose swiping can be turned off. While paging is disabled, both touch handlers
 * return false without reaching ViewPager, so the pager neither intercepts nor consumes touches
 * and they stay with its children.
 */
package com.path.views.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeControllViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public SwipeControllViewPager(Context context) {
        super(context);
    }

    public SwipeControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
