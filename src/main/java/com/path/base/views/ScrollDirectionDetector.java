/*
 * Gesture listener that tracks the vertical scroll direction and a running distance that builds up
 * while scrolling keeps one direction. A touch down or single tap resets the distance and skips
 * the next scroll event. A fling replaces the distance with the negated vertical velocity and may
 * change the direction through the list utilities. Callers read getScrollDistance and
 * getScrollDirection after feeding events through a gesture detector.
 */
package com.path.base.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.path.base.App;
import com.path.common.util.ListUtils;
import com.path.common.util.ListUtils.ScrollDirection;
import com.path.common.util.Logger;

class ScrollDirectionDetector extends GestureDetector.SimpleOnGestureListener {

  private final Context context = App.getInstance();
  /**
   * The touch slop is read once, from the application context, when the detector is built.
   */
  private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  private float accumulatedScroll = 0;
  private ScrollDirection scrollDirection = ScrollDirection.DOWN;
  private boolean ignoreNextScroll = false;
  private boolean debugLog = false;

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (ignoreNextScroll) {
      ignoreNextScroll = false;
      return false;
    }
    final float distanceYAbs = Math.abs(distanceY);

    // The step is added while its sign matches the running total or it is smaller than the touch
    // slop; a larger step in the other direction resets the total to 0. For example, with a slop
    // of 8 and a total of 30, a step of -5 gives 25, but a step of -20 resets it.
    if (
        (accumulatedScroll >= 0 && distanceY > 0) ||
        (accumulatedScroll <= 0 && distanceY < 0) ||
        distanceYAbs < touchSlop
    ) {
      accumulatedScroll += distanceY;
    } else {
      accumulatedScroll = 0;
    }

    // The direction follows the latest step alone, even one under the slop: any negative step
    // means UP.
    scrollDirection = distanceY < 0 ? ScrollDirection.UP : ScrollDirection.DOWN;

    if (debugLog == true) {
      Logger.debug("scrolled distance = %f | %s", accumulatedScroll, scrollDirection);
    }

    return super.onScroll(e1, e2, distanceX, distanceY);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    final boolean verticalScroll = Math.abs(velocityY) > Math.abs(velocityX);
    scrollDirection = ListUtils.ScrollDirection.resolveDirection(scrollDirection, velocityX, velocityY, verticalScroll);
    // Negating the velocity gives it the same sign as the onScroll distances for the same finger
    // movement.
    accumulatedScroll = -velocityY;

    return super.onFling(e1, e2, velocityX, velocityY);
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    resetScroll();
    return super.onSingleTapUp(e);
  }

  @Override
  public boolean onDown(MotionEvent e) {
    resetScroll();
    // Returning true claims the down event, so the rest of the gesture is delivered.
    return true;
  }

  public float getScrollDistance() {
    return accumulatedScroll;
  }

  public void resetScroll() {
    accumulatedScroll = 0;
    // The first onScroll after a reset is swallowed, so the first movement after a touch down is
    // not counted.
    ignoreNextScroll = true;
  }

  public ScrollDirection getScrollDirection() {
    return scrollDirection;
  }

  public void setScrollDirection(ScrollDirection scrollDirection) {
    this.scrollDirection = scrollDirection;
  }
}
