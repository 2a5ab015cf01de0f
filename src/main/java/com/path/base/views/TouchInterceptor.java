package com.path.base.views;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Decides from a view group and a motion event whether to intercept the touch.
 */
public interface TouchInterceptor {
  public boolean onInterceptTouch(ViewGroup win, MotionEvent e);
}
