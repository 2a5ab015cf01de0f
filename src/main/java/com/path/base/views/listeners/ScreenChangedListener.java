package com.path.base.views.listeners;

/**
 *
 * A listener invoked during global screen changes.
 * Keyboard on/off, screen resize/orientation, etc.
 *
 */

public interface ScreenChangedListener {
    /**
     * screenSize is the value from BaseViewUtils.getScreenSize at the time of the change.
     */
    void onScreenChanged(boolean keyboardShown, boolean screenSizeChanged, int screenSize);
}
