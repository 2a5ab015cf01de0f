package com.path.base.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * TouchDelegate which uses raw coordinates against hit bounds
 * which might be scaled if delegateView consumes the event.
 */
public class RawCoordinatesTouchDelegate extends TouchDelegate {

    /**
     * Hit area in the parent's coordinates; touches starting here are forwarded to the delegate.
     */
    private final Rect bounds;
    /**
     * The bounds widened on every side by the touch slop, so small drifts during a gesture still
     * count as hits.
     */
    private final Rect slopBounds;
    private final View delegateView;
    private final int touchSlop;

    private final boolean scaleWithView;

    /**
     * Set on ACTION_DOWN inside the bounds and cleared on cancel or on ACTION_DOWN outside the
     * bounds; later events are forwarded only while it is set.
     */
    private boolean pressedInside;

    /**
     * Constructor.
     * @param bounds the bounds which should dispatch event to delegate view.
     * @param delegateView view which should consume the event.
     * @param scaleWithView if true scale raw (x, y) coordinates if delegate view's
     * size does not match with hit bounds.
     */
    public RawCoordinatesTouchDelegate(Rect bounds, View delegateView, boolean scaleWithView) {
        super(bounds, delegateView);
        this.bounds = bounds;
        this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        this.slopBounds = new Rect(bounds);
        this.slopBounds.inset(-touchSlop, -touchSlop);
        this.delegateView = delegateView;
        this.scaleWithView = scaleWithView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (bounds.contains(x, y)) {
                pressedInside = true;
                sendToDelegate = true;
            } else {
                pressedInside = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            sendToDelegate = pressedInside;
            pressedInside = false;
            break;
        default:
            sendToDelegate = pressedInside;
            // Move and up events go to the delegate once the gesture started inside, even if they
            // now fall outside the slop area.
            hit = slopBounds.contains(x, y);
            break;
        }
        boolean retval = false;
        if (sendToDelegate) {
            View delegateView = this.delegateView;
            if (hit) {
                // scale raw coordinates to the delegate view's size.
                if (scaleWithView) {
                    // For example, bounds 200 px wide and a delegate 100 px wide turn x=150 into
                    // 75. A zero-sized bounds would divide by zero.
                    event.setLocation(
                            event.getX() * delegateView.getWidth() / bounds.width(),
                            event.getY() * delegateView.getHeight() / bounds.height());
                }
            } else {
                // outside the slop bounds: move the event off the view,
                // but still dispatch it to the delegate.
                event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }
            retval = delegateView.dispatchTouchEvent(event);
        }
        return retval;
    }
}
