package com.path.base.views.chooser;

import android.view.ViewTreeObserver;

/**
 * Lays the chooser's items out again once, before the next draw after its size changed.
 */
class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ChooserLayout layout;

    LayoutPreDrawListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        layout.layoutItems();
        return true;
    }
}
