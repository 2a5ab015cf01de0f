/*
 * View pager that lets a nested pager at its first or last page keep an edge swipe only a limited
 * number of times before this pager takes the drag. Intercepted touches record the latest
 * horizontal direction, which canScroll reads; with paging disabled canScroll reports every view
 * as scrollable.
 */
package com.path.base.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwipeLimitedViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private Direction swipeDirection = Direction.NEUTRAL;
    private float lastX;
    private int bounceCount = 0;
    private int maxBounces = 3;

    public SwipeLimitedViewPager(Context context) {
        super(context);
    }

    public SwipeLimitedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                swipeDirection = Direction.NEUTRAL;
                break;

            case MotionEvent.ACTION_MOVE:
                // lastX is set only on down, so direction compares the current x with the touch
                // start; moving left means next.
                if (lastX > event.getX()) {
                    swipeDirection = Direction.NEXT;
                } else if (lastX < event.getX()) {
                    swipeDirection = Direction.BEFORE;
                } else {
                    swipeDirection = Direction.NEUTRAL;
                }
                break;

            default: swipeDirection = Direction.NEUTRAL;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (!pagingEnabled) {
            return true;
        }

        if (v != this && v instanceof ViewPager) {
            ViewPager viewPagerChild = (ViewPager) v;
            // At a child's last page swiping next, or its first page swiping before, the child
            // keeps the drag only while bounces remain: with maxBounces 3 the first two checks
            // return true and the third false, letting this pager move.
            if (viewPagerChild.getAdapter() != null
                    && viewPagerChild.getCurrentItem() == viewPagerChild.getAdapter().getCount() - 1
                    && swipeDirection == Direction.NEXT) {
                return canBounce();
            } else if (viewPagerChild.getCurrentItem() == 0
                    && swipeDirection == Direction.BEFORE) {
                return canBounce();
            }
            // Any other position resets the count, so only consecutive edge checks add up to a
            // handover.
            resetBounce();
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    private boolean canBounce() {
        bounceCount++;
        return bounceCount < maxBounces;
    }

    private void resetBounce() {
        swipeDirection = Direction.NEUTRAL;
        bounceCount = 0;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
