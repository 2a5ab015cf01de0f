/*
 * Turns taps on the activity's pager into delayed page steps. A single tap posts the next or
 * previous runnable after 150 ms, chosen by where on the pager it lands. Every other gesture
 * (down, double tap, fling, scroll, long press, show press) removes both pending runnables, so a
 * tap that becomes part of a larger gesture does not also flip the page. A show press also marks a
 * pending story and pauses videos. The touch listener later clears that flag and resumes video.
 */
package com.path.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CoverStoryGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CoverStoryMainActivity activity;

    CoverStoryGestureListener(CoverStoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        cancelPendingScroll();
        return false;
    }

    void cancelPendingScroll() {
        activity.viewPager.removeCallbacks(activity.nextRunnable);
        activity.viewPager.removeCallbacks(activity.prevRunnable);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // While the activity is paused, a tap gives no feedback, posts nothing and reports
        // unhandled.
        if (activity.paused) {
            return false;
        }
        activity.viewPager.startTouchFeedback(
                e.getX(), e.getY(), 1);
        // The right two thirds step forward and the left third steps back. With a width of 900, x
        // = 301 goes next, and x = 300 goes previous, because 300 > 300 is false.
        if (e.getX() > activity.viewPager.getWidth() / 3.0f) {
            // The 150 ms delay leaves time for a following double tap, scroll or fling to cancel
            // the step through cancelPendingScroll.
            activity.viewPager.postDelayed(activity.nextRunnable, 150);
        } else {
            activity.viewPager.postDelayed(activity.prevRunnable, 150);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        cancelPendingScroll();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        cancelPendingScroll();
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        cancelPendingScroll();
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        cancelPendingScroll();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        cancelPendingScroll();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        cancelPendingScroll();
        activity.hasPendingStory = true;
        activity.pauseVideos();
        super.onShowPress(e);
    }
}
