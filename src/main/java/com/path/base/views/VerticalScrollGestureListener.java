/*
 * Claims a scroll gesture only when it moves more vertically than horizontally. For example,
 * distances (3, 10) return true, while (10, 3) and ties return false.
 */
package com.path.base.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VerticalScrollView scrollView;

    VerticalScrollGestureListener(VerticalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }

}
