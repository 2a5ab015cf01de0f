package com.path.base.views.widget;

import android.view.MotionEvent;

/**
 * Receives the raw event of a long press.
 */
public interface LongClickListener {
    public void onLongClickEvent(MotionEvent motionEvent);
}
