/*
 * Refreshes a PymkItemView once before its first draw, removing itself first so later passes skip
 * it and returning true to let drawing go on.
 */
package com.path.views;

import android.view.ViewTreeObserver;

class PymkPreDrawRefresher implements ViewTreeObserver.OnPreDrawListener {

    final PymkItemView view;

    PymkPreDrawRefresher(PymkItemView inst){
        view = inst;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.refreshContent();
        return true;
    }
}
