package com.path.base.views;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.path.base.App;
import com.path.common.util.ListUtils;
import com.path.common.util.ListUtils.ScrollDirection;
import com.path.base.views.animation.VerticalResizeAnimation;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A ListView that supports stretching.
 *
 * This class enables setting a list of views that can be stretched, together with a listener to be notified about stretch
 * operations. This kind of stretching normally occurs when a user swipes down and the top of the list is reached,
 * or when a user swipes up and the bottom of the list is reached. When the user lets go, the stretched view zooms back
 * to its normal state.
 */
public class ObservableListView extends ListView {


  /**
   * List positions are converted to 100 scroll units each, so the scrollbar math works on whole
   * items; one item past the top is offset 100.
   */
  private static final int SCROLL_SCALE = 100; // scroll units per list item

  private ScrollDirectionDetector scrollTracker;
  private GestureDetector gestureDetector;
  /**
   * Holds the caller's listener; the list itself always keeps internalScrollListener registered
   * and forwards to this one.
   */
  AbsListView.OnScrollListener onScrollListener; // listener set by callers; the list keeps its own internal one
  ObservableListViewCallbacks scrollCallbacks;
  ObservableListScrollHelper scrollAnimator;
  private int lastScrollOffset;
  private int headerCount;
  private int scrollLocation[];
  private Set<StretchableView> stretchableHeaders;
  private Set<StretchableView> stretchableFooters;

  // negative -> pulling down
  // positive -> pushing up
  int scrollState;
  /**
   * Y of the first stretching move, or -1 when no stretch is being tracked; a negative value is
   * how a new stretch is detected.
   */
  float lastMotionY;
  private boolean stretchStarted;
  /**
   * Fed with every touch event of the list, so callers can read the current scroll velocity.
   */
  public VelocityTracker velocityTracker;
  OnScrollListener internalScrollListener;
  private DataSetObserver dataSetObserver;

  public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ObservableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ObservableListView(Context context) {
    super(context);
    init();
  }

  /**
   * Builds the helpers every constructor shares and registers the internal scroll listener with
   * the list.
   */
  private void init() {
    headerCount = 0;
    scrollTracker = new ScrollDirectionDetector();
    gestureDetector = new GestureDetector(getContext().getApplicationContext(), scrollTracker);
    // Drives the snap-back; each step becomes the new scrollState so callbacks see the same
    // values as during a drag.
    scrollAnimator = new ObservableListScrollHelper(this);
    scrollLocation = new int[2];
    stretchableHeaders = new HashSet<StretchableView>();
    stretchableFooters = new HashSet<StretchableView>();
    scrollState = 0;
    lastMotionY = -1;
    velocityTracker = VelocityTracker.obtain();
    internalScrollListener = new ObservableListScrollForwarder(this);
    dataSetObserver = new ObservableListDataObserver(this);
    lastScrollOffset = 0;
    super.setOnScrollListener(internalScrollListener);
  }

  /**
   * Returns the current scroll offset as a fraction of the scroll range.
   *
   * @return the scroll fraction, between 0 and 1
   */
  public float getScrollFraction() {
    int offset = computeVerticalScrollOffset();
    int range = computeVerticalScrollRange();
    // Guards against dividing by zero when the list is empty; with range 500 and offset 150 this
    // returns 0.3.
    return range > 0 ? (float) offset / range : 0f;
  }

  /**
   * Sets the callbacks to be notified about stretch operations.
   *
   * @param scrollCallbacks the callbacks to set
   */
  public void setStretchListener(@Nullable ObservableListViewCallbacks scrollCallbacks) {
    this.scrollCallbacks = scrollCallbacks;
  }

  /**
   * Returns the 0-indexed position of the list item, excluding header elements and taking into account list scrolls,
   * at the specified Y value.
   *
   * @param y the y-coordinate where screen location is to be queried
   * @return the data set position
   */
  public int positionAtScreenY(int y) {
    // Returns -1 for an empty list, for no laid-out children, or for a y above the first visible
    // child.
    if(getCount() > 0 && getChildCount() > 0) {
      int firstVisiblePosition = getFirstVisiblePosition();
      View firstView = getChildAt(0);
      firstView.getLocationOnScreen(scrollLocation);
      if(y >= scrollLocation[1]) {
        // The divider below a row counts as part of that row.
        if(y <= scrollLocation[1] + firstView.getHeight() + getDividerHeight()) {
          return firstVisiblePosition - getHeaderViewsCount();
        } else {
          int lastVisiblePosition = getLastVisiblePosition();
          if(firstVisiblePosition + 1 > lastVisiblePosition) {
            return -1;
          } else {
            for(int i = firstVisiblePosition + 1; i <= lastVisiblePosition; i++) {
              View view = getChildAt(i - firstVisiblePosition);
              view.getLocationOnScreen(scrollLocation);
              if(y >= scrollLocation[1] && y <= scrollLocation[1] + view.getHeight() + getDividerHeight()) {
                return i - getHeaderViewsCount();
              } else if(i == lastVisiblePosition) {
                return i - getHeaderViewsCount();
              }
            }
          }
        }
      }
    }
    return -1;
  }

  /**
   * Scrolls to the specified position.
   *
   * @param position the position to scroll to
   * @param top the top offset in pixels
   * @param smooth true to also update the tracked scroll direction, false to skip it
   */
  public void setSelectionFromTop(int position, int top, boolean smooth) {
    // The two-argument overload is overridden here to update the scroll direction, so true goes
    // through it and false bypasses it.
    if(smooth) {
      setSelectionFromTop(position, top);
    } else {
      super.setSelectionFromTop(position, top);
    }
  }

  @Override
  public void setOnScrollListener(AbsListView.OnScrollListener l) {
    onScrollListener = l;
    // Re-registers the internal listener because the list has only one listener slot; the caller's
    // one is only forwarded.
    super.setOnScrollListener(internalScrollListener);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    // A stretch in progress is cleared before the list re-lays out for the new configuration.
    resetStretch();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean handled = false;
    int action = ev.getAction();
    // Up or cancel ends a gesture, so the tracked distance is cleared before the gesture detector
    // sees the event.
    if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      resetScrollTracking();
    }
    gestureDetector.onTouchEvent(ev);
    velocityTracker.addMovement(ev);
    if(action == MotionEvent.ACTION_DOWN) {
      // re-layout the stretchable headers and footers on touch down
      for(StretchableView header : stretchableHeaders) {
        header.requestLayout();
      }
      for(StretchableView footer : stretchableFooters) {
        footer.requestLayout();
      }
    }

    // Only a single-pointer move can stretch; every other action, including up, falls to the else
    // branch that releases the stretch.
    if(action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
      // The top stretches when scrolling up from the top, or when a pull-down is already in
      // progress.
      boolean canStretchTop = isAtTop() && (scrollTracker.getScrollDirection() == ScrollDirection.UP || scrollState < 0);
      boolean canStretchBottom = isAtBottom() && (scrollTracker.getScrollDirection() == ScrollDirection.DOWN || scrollState > 0);
      if(canStretchTop || canStretchBottom) {
        // stretch possible
        // cancel any current resize animations

        scrollAnimator.cancel();

        final ObservableListViewCallbacks callbacks = this.scrollCallbacks;
        boolean firstTouch = lastMotionY < 0;
        // On the first move both old and new are 0, so stretchChanged is false and nothing is
        // dispatched until the finger moves.
        int oldMarginTop = firstTouch ? 0 : scrollState;
        // The finger moving down gives a negative value, a pull-down; moving up gives a positive
        // value, a push-up.
        int marginTop = firstTouch ? 0 : (int) (lastMotionY - ev.getY());
        // True when the offset crosses or lands on 0 from either side, which ends the old stretch.
        boolean directionChanged = (oldMarginTop < 0 && marginTop >= 0) || (oldMarginTop > 0 && marginTop <= 0);
        if((firstTouch || directionChanged)) {
          stretchStarted = true;
        }
        if(firstTouch) {
          lastMotionY = ev.getY();
        }
        boolean stretchChanged;
        if(directionChanged) {
          finishScroll(oldMarginTop);
          if(marginTop < 0 && canStretchTop) {
            // Old is set to plus or minus 1 so the new stretch reports a start on the correct side
            // instead of from the ended one.
            oldMarginTop = -1;
            stretchChanged = true;
          } else if(marginTop > 0 && canStretchBottom) {
            stretchChanged = true;
            oldMarginTop = 1;
          } else {
            // you started out passing over the origin,
            // but the direction you were going in has no stretch ability
            // snap back to original state
            stretchChanged = false;
            marginTop = 0;
            oldMarginTop = 0;
          }
        } else {
          stretchChanged = oldMarginTop != marginTop;
        }

        scrollState = marginTop;

        if(stretchChanged) {
          handled = true;
          if(stretchStarted) {
            stretchStarted = false;
            if(callbacks != null) {
              callbacks.onScrollProgress(ObservableListView.this, oldMarginTop, marginTop, false);
            }
          }
          if(callbacks != null) {
            callbacks.onScrollStateChanged(ObservableListView.this, oldMarginTop, marginTop, false);
          }
          if(canStretchBottom) {
            // keep the list scrolled to the bottom while stretching
            setSelectionFromTop(getCount() - 1, -getHeight(), false);
          }
        }
      } else {
        // Outside a stretchable edge the tracking restarts, so the next stretch begins at 0 from a
        // new lastMotionY.
        scrollState = 0;
        lastMotionY = -1;
      }
    } else {
      // On release the stretch is not dropped at once; it animates back and the list does not see
      // this event.
      if(scrollState != 0) {
        handled = true;
        animateStretchBack(scrollState);
      }
      scrollState = 0;
      lastMotionY = -1;
    }
    if(!handled) {
      // Throwables from the list's own touch handling are swallowed and the event counts as not
      // handled.
      try {
        handled = super.onTouchEvent(ev);
      } catch(Throwable t) {
        // exceptions from the list's own touch handling are ignored
      }
    }
    return handled;
  }

  @Override
  /**
   * Scroll to the specified adapter position. Position is 0-based. For example setSelectionFromTop(0, 0)
   * will scroll the ListView to show the first item in the adapter at the top of the ListView.
   * Also updates the tracked scroll direction.
   */
  public void setSelectionFromTop(int position, int y) {

    int first = getFirstVisiblePosition();
    // Converts pixels to item units at 100 per item, e.g. position 3 with y 50 gives 300.5.
    float offset = y / 100f;
    float scaled = position * 100 + offset;
    int children = getChildCount();

    int top = children > 0 ? getChildAt(0).getTop() : 0;
    // With no children, height defaults to 100 so the fraction below is 0 and nothing is divided
    // by zero.
    int height = children > 0 ? getChildAt(0).getHeight() : 100;
    float offsetFraction = 100 * top / (float) height;

    float firstScaled = 100 * first + offsetFraction;

    // compare the target with the current position, both scaled to 100 units per item
    if(scaled < firstScaled) {
      scrollTracker.setScrollDirection(ScrollDirection.UP);
    } else {
      scrollTracker.setScrollDirection(ScrollDirection.DOWN);
    }
    super.setSelectionFromTop(position, y);
  }

  @Override
  protected int computeVerticalScrollExtent() {
    int count = getChildCount();

    if(count > 0) {
      // Each visible child counts as 100 units; the parts cut off at the top and bottom are
      // subtracted next.
      int extent = count * SCROLL_SCALE;

      View first = getChildAt(0);
      int top = first.getTop();
      int height = first.getHeight();
      if(height > 0) {
        // A first child with top -40 and height 200 subtracts 20 units.
        extent += (top * SCROLL_SCALE / height);
      }

      View last = getChildAt(count - 1);
      int bottom = last.getBottom();
      height = last.getHeight();
      if(height > 0) {
        // A last child that sticks out 50 pixels below a 100-pixel-high item subtracts 50 units.
        extent -= ((bottom - getHeight()) * SCROLL_SCALE / height);
      }

      return extent;
    }
    return 0;
  }

  @Override
  protected int computeVerticalScrollOffset() {
    int firstVisibleItem = getFirstVisiblePosition();
    int lastVisibleItem = getLastVisiblePosition();
    View visibleItem = null;
    int offsetFloor = 0;
    for(int viewIterator = firstVisibleItem; viewIterator <= lastVisibleItem; viewIterator++) {
      visibleItem = getChildAt(viewIterator - firstVisibleItem);
      // Stretchable rows are skipped as reference views unless one is the only visible row, since
      // their height changes while stretching.
      if(visibleItem != null && (!(visibleItem instanceof StretchableView) || firstVisibleItem == lastVisibleItem)) {
        break;
      }
      visibleItem = null;
    }

    if(visibleItem != null) {
      int top = visibleItem.getTop();
      int visibleHeight = visibleItem.getHeight();
      if(visibleHeight > 0) {
        // offset in scroll units, not counting stretchable headers
        offsetFloor = Math.max((firstVisibleItem - headerCount) * SCROLL_SCALE - top * SCROLL_SCALE / visibleHeight
            + (int) (getScrollY() / (float) getHeight() * getCount() * SCROLL_SCALE), 0);
        // Clamping against the previous value keeps the reported offset moving in one direction,
        // so the scrollbar does not jitter back.
        switch(scrollTracker.getScrollDirection()) {
          case UP:
            // computed offset should never be bigger than the last offset when the user is scrolling up
            if(offsetFloor > lastScrollOffset) {
              offsetFloor = lastScrollOffset;
            }
            break;
          case DOWN:
            // computed offset should never be smaller than the last offset when the user is scrolling down
            if(offsetFloor < lastScrollOffset) {
              offsetFloor = lastScrollOffset;
            }
            break;
        }
      }
    }
    lastScrollOffset = offsetFloor;
    return lastScrollOffset;
  }

  @Override
  protected int computeVerticalScrollRange() {
    // The range is 100 units per item, counting headers and footers, and 0 for an empty list.
    return getCount() > 0 ? Math.max(getCount() * SCROLL_SCALE, 0) : 0;
  }

  @Override
  public void addHeaderView(View v) {
    if(v instanceof StretchableView) {
      // headerCount counts only stretchable headers; it is subtracted when computing the scroll
      // offset.
      headerCount++;
      stretchableHeaders.add((StretchableView) v);
    }
    super.addHeaderView(v);
  }

  @Override
  public boolean removeHeaderView(View v) {
    boolean result = false;
    try {
      // The count and set are only changed if the list confirms the removal, so they stay in step
      // with the real headers.
      if(super.removeHeaderView(v)) {
        result = true;
      }
    } catch(Throwable t) {
      // failures while removing are treated as not removed
    }
    if(result) {
      if(v instanceof StretchableView) {
        headerCount--;
        StretchableView sv = (StretchableView) v;
        // A removed stretchable view is detached from the adapter, matching what setAdapter
        // attached.
        sv.setAdapter(null);
        stretchableHeaders.remove(sv);
      }
    }
    return result;
  }

  @Override
  public void addFooterView(View v) {
    if(v instanceof StretchableView) {
      StretchableView footerView = (StretchableView) v;
      stretchableFooters.add(footerView);
    }
    super.addFooterView(v);
  }

  @Override
  public boolean removeFooterView(View v) {
    boolean result = false;
    try {
      if(super.removeFooterView(v)) {
        result = true;
      }
    } catch(Throwable t) {
      // failures while removing are treated as not removed
    }
    if(result) {
      if(v instanceof StretchableView) {
        StretchableView sv = (StretchableView) v;
        sv.setAdapter(null);
        stretchableFooters.remove(sv);
      }
    }
    return result;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {

    // Stretchable headers and footers get the adapter before the list does; a null adapter
    // detaches them.
    for(StretchableView sv : stretchableHeaders) {
      sv.setAdapter(adapter);
    }
    for(StretchableView sv : stretchableFooters) {
      sv.setAdapter(adapter);
    }

    ListAdapter currentAdapter = getAdapter();
    if(currentAdapter != null) {
      // Moves the data observer from the old adapter to the new one, so only the current adapter
      // can reset a stretch.
      currentAdapter.unregisterDataSetObserver(dataSetObserver);
    }
    if(adapter != null) {
      adapter.registerDataSetObserver(dataSetObserver);
    }

    super.setAdapter(adapter);
  }

  @Override
  protected void layoutChildren() {
    // Stretchable views are told after the children have been laid out, so they see final
    // positions.
    super.layoutChildren();

    for(StretchableView sv : stretchableHeaders) {
      sv.refreshHeight();
    }
    for(StretchableView sv : stretchableFooters) {
      sv.refreshHeight();
    }
  }

  public boolean canStretch() {
    return isAtTop() || isAtBottom();
  }

  public boolean isAtTop() {
    boolean atTop = true;
    // An empty list counts as being at both top and bottom, so it can always stretch.
    if(getChildCount() != 0) {
      int firstPosition = getFirstVisiblePosition();
      View topView = getChildAt(0);
      int top = topView.getTop();
      atTop = firstPosition == 0 && top >= 0;
    }
    return atTop;
  }

  public boolean isAtBottom() {
    boolean atBottom = true;
    if(getChildCount() != 0) {
      int lastPosition = getLastVisiblePosition();
      int listCount = getCount();
      int height = getHeight();
      View bottomView = getChildAt(getChildCount() - 1);
      int bottom = bottomView.getBottom();
      atBottom = lastPosition == listCount - 1 && bottom <= height;
    }
    return atBottom;
  }

  public float getScrolledDistance() {
    return scrollTracker.getScrollDistance();
  }

  public void resetScrollTracking() {
    scrollTracker.resetScroll();
  }

  public ListUtils.ScrollDirection getScrollDirection() {
    return scrollTracker.getScrollDirection();
  }

  final void resetStretch() {
    int oldMarginTop = scrollState;
    if(oldMarginTop != 0) {
      finishScroll(oldMarginTop);
    }
    scrollState = 0;
    lastMotionY = -1;
  }

  /**
   * Tells listeners that the stretch jumped straight back to 0 and ended, without animating.
   */
  final void finishScroll(int oldState) {
    final ObservableListViewCallbacks callbacks = this.scrollCallbacks;
    if(callbacks != null) {
      callbacks.onScrollStateChanged(this, oldState, 0, false);
      callbacks.onScrollStopped(this, oldState, false);
    }
  }

  /**
   * The adapter's data changed, so any stretch is cleared and the callbacks are told it ended.
   */
  final void onDataSetChanged() {
    resetStretch();
  }

  /**
   * The list came to rest: the tracked scroll distance starts over.
   */
  final void onScrollIdle() {
    resetScrollTracking();
  }

  private void animateStretchBack(int oldState) {
    final ObservableListViewCallbacks callbacks = this.scrollCallbacks;
    if(callbacks != null) {
      callbacks.onScrollStarted(this, oldState, true);
    }
    // A push-up animates back downward in content, so the direction is the reverse of the stretch.
    scrollTracker.setScrollDirection(oldState > 0 ? ScrollDirection.UP : ScrollDirection.DOWN);

    // Animates from the current offset to 0 over 250 ms.
    scrollAnimator.setAnimationValues(oldState, 0, 250);
    scrollAnimator.start();
  }
}
