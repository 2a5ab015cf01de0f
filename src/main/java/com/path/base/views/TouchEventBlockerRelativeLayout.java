/*
 * Relative layout that can stop touch events from reaching itself and its children while blocking
 * is on.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchEventBlockerRelativeLayout extends FitsSystemWindowsRelativeLayout {

    private boolean blocking = false;

    public TouchEventBlockerRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventBlockerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventBlockerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockingEvent(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the event as unhandled without passing it to children; after a refused down
        // event, the later events of the same gesture go elsewhere.
        if (blocking) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
