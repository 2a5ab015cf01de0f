/*
 * Callback with the same arguments that ScreenChangedHelper passes to onScreenChanged.
 */
package com.path.views.listeners;

public interface ScreenChangedListener {
    public void onScreenChanged(boolean keyboardPresent, boolean rotated, int orientation);
}
