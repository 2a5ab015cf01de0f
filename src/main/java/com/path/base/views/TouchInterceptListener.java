/*
 * Asks, for a view group and a motion event, whether the touch should be intercepted.
 */
package com.path.base.views;

import android.view.MotionEvent;
import android.view.ViewGroup;

public interface TouchInterceptListener {
  boolean onInterceptTouch(ViewGroup vg, MotionEvent ev);
}
