/*
 * One-shot pre-draw hook that recomputes the tooltip position. It unregisters itself from the
 * content view's tree observer first, so the update runs once per registration, and returns true
 * so the frame is drawn.
 */
package com.path.base.views.helpers;

import android.view.ViewTreeObserver;

class TooltipAnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Tooltip tooltip;

    TooltipAnchorPreDrawListener(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean onPreDraw() {
        tooltip.config.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        tooltip.updatePosition();

        return true;
    }
}
