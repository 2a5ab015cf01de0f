/*
 * A one-shot pre-draw hook. On the first pre-draw pass it unregisters itself, asks the owning
 * cover view to fill in its content, and lets drawing go ahead.
 */
package com.path.views;

import android.view.ViewTreeObserver;

class CoverPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FriendCoverView owner;

    CoverPreDrawListener(FriendCoverView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        owner.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.refreshContent();
        return true;
    }
}
