/*
 * Animator callback that makes the fragment's header search view VISIBLE when the animation it is
 * attached to ends.
 */
package com.path.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimationListener extends AnimatorListenerAdapter {
    final BaseUsersListFragment fragment;

    ShowAnimationListener(BaseUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.headerSearchView.setVisibility(View.VISIBLE);
    }
}
