/*
 * Animator callback that hides the fragment's search view with GONE when the animation it is
 * attached to ends, so the view stops taking layout space.
 */
package com.path.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {
    final BaseUsersListFragment fragment;

    HideAnimationListener(BaseUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.searchView.setVisibility(View.GONE);
    }
}
