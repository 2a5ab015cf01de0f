package com.path.base.views.helpers;

public interface TooltipCallback {
    void onAction();

    /**
     * The tooltip was taken off the screen.
     */
    void onDismiss();
}
