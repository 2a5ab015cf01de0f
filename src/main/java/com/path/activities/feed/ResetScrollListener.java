/*
 * When an animation finishes, sets the top inset that FitsSystemWindowsHelper applies to the
 * fragment's list view back to zero.
 */
package com.path.activities.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.path.base.views.helpers.FitsSystemWindowsHelper;

class ResetScrollListener extends AnimatorListenerAdapter {
    final PersistentFeedFragment fragment;

    ResetScrollListener(PersistentFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FitsSystemWindowsHelper.forView(fragment.listView).setTopInset(0);
    }
}
