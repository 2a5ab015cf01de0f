/*
 * One-shot pre-draw hook on a given view's tree observer: it unregisters itself from that view,
 * recomputes the tooltip position, and lets the draw go ahead.
 */
package com.path.base.views.helpers;

import android.view.View;
import android.view.ViewTreeObserver;

class TooltipViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Tooltip tooltip;
    final View view;

    TooltipViewPreDrawListener(Tooltip tooltip, View view) {
        this.tooltip = tooltip;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        tooltip.updatePosition();

        return true;
    }
}
