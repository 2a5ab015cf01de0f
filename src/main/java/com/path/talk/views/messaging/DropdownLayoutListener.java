/*
 * Repositions the message-type dropdown against its anchor view on each global layout pass,
 * keeping its current width and height.
 */
package com.path.talk.views.messaging;

import android.view.ViewTreeObserver;

import com.path.base.util.BaseViewUtils;

class DropdownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MessageTypeDropdown dropdown;

    DropdownLayoutListener(MessageTypeDropdown dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onGlobalLayout() {
        // Without an anchor there is no context to measure the screen from, so the update is
        // skipped.
        if (dropdown.anchorView == null) return;
        int screenHeight = BaseViewUtils.getScreenHeight(dropdown.anchorView.getContext());
        int maxContentHeight = screenHeight - BaseViewUtils.getStatusBarHeight(dropdown.anchorView.getContext());
        // The vertical offset is the negated usable height: a 1920 px screen with a 60 px status
        // bar gives -1860.
        maxContentHeight = -maxContentHeight;
        dropdown.update(dropdown.anchorView, 0, maxContentHeight, dropdown.getWidth(), dropdown.getHeight());
    }
}
