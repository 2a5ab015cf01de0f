package com.path.views.listeners;

/**
 * Get callbacks when views are laid out
 */
public interface LayoutChangedListener {
    /**
     * Note the argument order: left, top, bottom, then right.
     */
    public void onLayoutChanged(int l, int t, int b, int r);
}
