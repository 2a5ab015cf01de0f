/*
 * A list view that can hand a whole touch gesture to a listener instead of handling it itself. On
 * a down event it maps the touch's y coordinate to an adapter position and asks the listener
 * whether to take it. If the listener accepts, the list intercepts the gesture. onTouchEvent then
 * passes each later event to the listener with that position until the listener declines or the
 * gesture ends.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlaceListView extends PathListView {
    private boolean touchForwardingEnabled;
    private OnTouchForwardedListener onTouchForwardedListener;
    /**
     * Adapter position of the gesture being forwarded, or INVALID_POSITION when there is none. Any
     * valid value makes both touch handlers return true.
     */
    private int forwardedPosition = INVALID_POSITION;

    public PlaceListView(Context context) {
        super(context);
    }

    public PlaceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchForwardedListener(OnTouchForwardedListener listener) {
        this.onTouchForwardedListener = listener;
    }

    public void setTouchForwardingEnabled(boolean touchForwardingEnabled) {
        this.touchForwardingEnabled = touchForwardingEnabled;
        // Clears any gesture in progress so that toggling never leaves a stale position behind.
        forwardedPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        OnTouchForwardedListener listener = onTouchForwardedListener;
        if (action == MotionEvent.ACTION_DOWN && touchForwardingEnabled && listener != null) {
            int y = (int)ev.getY();
            int position = findPositionAt(y);
            // The listener may receive INVALID_POSITION when no row lies under the touch. Even if
            // it accepts, nothing is forwarded, because the stored position stays invalid.
            if (listener.onTouchForwarded(this, position)) {
                forwardedPosition = position;
            } else {
                forwardedPosition = INVALID_POSITION;
            }
        } else {
            forwardedPosition = INVALID_POSITION;
        }

        return forwardedPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        OnTouchForwardedListener listener = onTouchForwardedListener;
        if (touchForwardingEnabled && forwardedPosition != INVALID_POSITION && listener != null) {
            int action = ev.getAction();
            // The final up or cancel event still reaches the listener. Clearing the position first
            // lets that event also fall through to the superclass.
            if (!listener.onTouchForwarded(this, forwardedPosition, ev) || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                forwardedPosition = INVALID_POSITION;
            }
        } else {
            forwardedPosition = INVALID_POSITION;
        }
        return forwardedPosition != INVALID_POSITION || super.onTouchEvent(ev);
    }

    private int findPositionAt(int y) {
        int childCount = getChildCount();
        if (childCount > 0) {
            if (!isStackFromBottom()) {
                for (int i = 0; i < childCount; i++) {
                    // Takes the first child whose bottom is at or below y. With bottoms 100, 200
                    // and 300 and first visible position 10, y = 150 gives position 11. A y below
                    // the last bottom gives INVALID_POSITION.
                    if (y <= getChildAt(i).getBottom()) {
                        return i + getFirstVisiblePosition();
                    }
                }
            } else {
                for (int i = childCount - 1; i >= 0; i--) {
                    if (y >= getChildAt(i).getTop()) {
                        return i + getFirstVisiblePosition();
                    }
                }
            }
        }
        return INVALID_POSITION;
    }

    public interface OnTouchForwardedListener {
        boolean onTouchForwarded(PlaceListView listView, int position);
        boolean onTouchForwarded(PlaceListView listView, int position, MotionEvent evt);
    }
}
