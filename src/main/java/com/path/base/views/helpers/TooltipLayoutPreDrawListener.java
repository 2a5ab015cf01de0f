/*
 * One-shot pre-draw hook on the content view's tree observer: it removes itself, recomputes the
 * tooltip position, and returns true so drawing continues.
 */
package com.path.base.views.helpers;

import android.view.ViewTreeObserver;

class TooltipLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Tooltip tooltip;

    TooltipLayoutPreDrawListener(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean onPreDraw() {
        final Tooltip t = tooltip;
        t.config.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        t.updatePosition();

        return true;
    }
}
