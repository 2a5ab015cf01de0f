/*
 * Reports a single tap on an ObservableViewPager to its item listener with the current page index;
 * returning true marks the tap as consumed.
 */
package com.path.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerTapListener extends GestureDetector.SimpleOnGestureListener{

    final ObservableViewPager pager;

    PagerTapListener(ObservableViewPager inst) {
        pager = inst;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        pager.onItemSelectedListener.onItemClick(pager, pager.getCurrentItem());
        return true;
    }
}
