/*
 * ViewPager that passes each touch to a gesture detector and decides, event by event, whether its
 * parent may take over the gesture. A mostly horizontal move keeps the touch in the pager, unless
 * the pager is on its first page with no scroll and the finger moves right. In that case the
 * parent may handle the drag.
 */
package com.path.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ObservableViewPager extends ViewPager {

    private GestureDetector gestureDetector;

    OnPagerItemClickListener onItemSelectedListener;

    public ObservableViewPager(Context context) {
        this(context, null);
    }

    public ObservableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new PagerTapListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector receives every event before the parent-intercept logic runs.
        gestureDetector.onTouchEvent(ev);

        if (getParent() != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
            }

            // Deltas are measured from the previous event, because the stored position is updated
            // on every event. Example: on page 0 with scrollX 0, a move of +30 in x and 5 in y
            // lets the parent intercept, while -30 in x keeps the touch in the pager.
            if (ev.getAction() == MotionEvent.ACTION_MOVE &&
                    (getCurrentItem() > 0 || getScrollX() > 0 || (ev.getRawX() - lastRawX) < 0) &&
                    Math.abs(ev.getRawX() - lastRawX) > Math.abs(ev.getRawY() - lastRawY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
            }

            // The end of a gesture releases the parent and resets the stored position to -1.
            if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
                lastRawY = lastRawX = (float) -1;
            }
        }

        return super.onTouchEvent(ev);
    }

    private float lastRawX;
    private float lastRawY;

    public void setOnItemSelectedListener(OnPagerItemClickListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
