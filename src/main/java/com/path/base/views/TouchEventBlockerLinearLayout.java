/*
 * Linear layout whose whole subtree can be switched to ignore touches.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchEventBlockerLinearLayout extends FitsSystemWindowsLinearLayout {

    private boolean blocking = false;

    public TouchEventBlockerLinearLayout(Context context) {
        super(context);
    }

    public TouchEventBlockerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventBlockerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockingEvent(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching means neither this layout nor its children handle
        // the event; when a down event is refused, the rest of that gesture is not delivered here.
        if (blocking) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
