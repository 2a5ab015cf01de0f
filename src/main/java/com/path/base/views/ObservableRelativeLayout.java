/*
 * Relative layout whose touch interception can be forced on with touchLocked, or handed to an
 * optional TouchInterceptor before the parent class's own interception runs.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableRelativeLayout extends FitsSystemWindowsRelativeLayout {
    private TouchInterceptor interceptTouchListener;
    public boolean touchLocked = false;

    public ObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(TouchInterceptor touchListener) {
        this.interceptTouchListener = touchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While touchLocked is true, every gesture is taken from the children, so nothing inside
        // gets touches until it is cleared.
        if (touchLocked) {
            return true;
        }
        if (interceptTouchListener != null) {
            // The listener is asked first; because || short-circuits, the parent's interception
            // runs only when the listener returns false.
            return interceptTouchListener.onInterceptTouch(this, ev) || super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
