package com.path.views.listeners;

import android.view.View;

/**
 * Get callbacks when views are scrolled
 */
public interface ScrollListener {
    /**
     * The new coordinates come before the old ones.
     */
    public void onScrollChanged(View scrollView, int newX, int newY, int oldX, int oldY);
}
