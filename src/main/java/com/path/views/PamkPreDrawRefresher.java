/*
 * Refreshes a PamkItemView once before its first draw: it removes itself first so later passes
 * skip it, and returns true so drawing proceeds.
 */
package com.path.views;

import android.view.ViewTreeObserver;

class PamkPreDrawRefresher implements ViewTreeObserver.OnPreDrawListener {

    final PamkItemView view;

    PamkPreDrawRefresher(PamkItemView inst){
        view = inst;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.refreshContent();
        return true;
    }
}
