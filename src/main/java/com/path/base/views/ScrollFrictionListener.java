/*
 * Watches first-visible-position changes of a PathListView and reacts near either end of the list.
 * A large jump or a direction flip triggers a corrective scroll. Approaching the end raises the
 * friction. Every callback is then forwarded to an optional delegate. Friction returns to the
 * system default on touch scroll and 200 ms after idle. suppressTemporarily pauses the checks for
 * 500 ms.
 */
package com.path.base.views;

import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

class ScrollFrictionListener implements AbsListView.OnScrollListener {
  final PathListView listView;
  AbsListView.OnScrollListener delegate;

  private int lastFirstVisible;
  /**
   * Position to select once scrolling goes idle. While it is set, onScroll skips all checks.
   */
  private int pendingSelection;
  private boolean touchScrolling;
  private int anchorPosition;
  private int lastDirection;
  /**
   * Number of items from either end that count as near the edge: 4 plus 0.5% of the total, for
   * example 9 for 1000 items.
   */
  private int edgeThreshold;
  private int lastTotalCount;
  private boolean suppressed;

  ScrollFrictionListener(final PathListView listView) {
    this.listView = listView;
    this.lastFirstVisible = -1;
    this.pendingSelection = -1;
    this.anchorPosition = -1;
    this.edgeThreshold = 4;
    this.lastTotalCount = -1;
    this.suppressed = false;
  }

  final Runnable restoreFrictionTask = () -> restoreFriction();

  private void restoreFriction() {
    listView.setFriction(ViewConfiguration.getScrollFriction());
  }

  private void clearSuppressed() {
    suppressed = false;
  }

  public void setScrollDelegate(AbsListView.OnScrollListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // Any pending correction is applied here by selecting the stored position.
      ThreadUtil.getHandler().postDelayed(restoreFrictionTask, 200);
      if (pendingSelection > -1) {
        int toPosition = pendingSelection;
        lastFirstVisible = pendingSelection;
        listView.setSelection(toPosition);
        pendingSelection = -1;
      }
    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      listView.setFriction(ViewConfiguration.getScrollFriction());
      // A new touch scroll cancels corrections, and the next onScroll records the current position
      // as the anchor.
      pendingSelection = -1;
      touchScrolling = true;
    }
    if (delegate != null) {
      delegate.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (touchScrolling) {
      anchorPosition = lastFirstVisible;
      touchScrolling = false;
    }

    if (totalItemCount != lastTotalCount) {
      lastTotalCount = totalItemCount;
      edgeThreshold = 4 + ((int) (totalItemCount * 0.005f));
    }

    if (pendingSelection == -1 && firstVisibleItem != lastFirstVisible) {
      int delta = firstVisibleItem - lastFirstVisible;
      int direction = delta > 0 ? 1 : -1;
      // Checks are skipped on the first callback and while suppressed, but direction and position
      // are still recorded.
      if (lastFirstVisible != -1 && !suppressed) {
        // Items after the visible window. Example: 100 total, first visible 90 and 8 visible leave
        // 2.
        int remaining = totalItemCount - (firstVisibleItem + visibleItemCount);
        if (firstVisibleItem < edgeThreshold || remaining < edgeThreshold) {
          // Otherwise, a jump of more than 20 items also corrects. Moving toward the end raises
          // friction as the end nears; for example, 2 remaining gives 0.5.
          if (direction != lastDirection && anchorPosition >= 0 && lastFirstVisible != anchorPosition) {
            // Direction flipped near an edge after leaving the touch anchor
            anchorPosition = -1;
            fixScrollBug(firstVisibleItem);
          } else if (Math.abs(delta) > 20) {
            fixScrollBug(firstVisibleItem);
          } else if (direction > 0) {
            if (remaining < 2) {
              listView.setFriction(0.7f);
            } else if (remaining < 3) {
              listView.setFriction(0.5f);
            } else if (remaining < 4) {
              listView.setFriction(0.3f);
            }
          }
        }
      }
      lastDirection = direction;
      lastFirstVisible = firstVisibleItem;
    }
    if (delegate != null) {
      delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  private void fixScrollBug(int firstVisibleItem) {
    Logger.log("LOLLIPOP SCROLLING BUG DETECTED");
    listView.setFriction(1);
    // lastFirstVisible still holds the position from before this callback, so going idle snaps
    // back to it.
    pendingSelection = lastFirstVisible;
    listView.smoothScrollToPosition(firstVisibleItem);
  }

  public void suppressTemporarily() {
    suppressed = true;
    // Repeated calls extend the suppression to 500 ms after the latest call.
    ThreadUtil.getHandler().removeCallbacks(clearSuppressedTask);
    ThreadUtil.getHandler().postDelayed(clearSuppressedTask, 500);
  }

  final Runnable clearSuppressedTask = () -> clearSuppressed();
}
