/*
 * Refreshes a UserCardView once before its first draw, removing itself first so later passes skip
 * it and returning true to let drawing go on.
 */
package com.path.views;

import android.view.ViewTreeObserver;

class UserCardPreDrawRefresher implements ViewTreeObserver.OnPreDrawListener {

    final UserCardView view;

    UserCardPreDrawRefresher(UserCardView inst){
        view = inst;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.refreshContent();
        return true;
    }
}
