/*
 * When an animation finishes, sets the list view's top inset to the stored position value, then
 * smoothly scrolls the list to its first item.
 */
package com.path.activities.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.path.base.views.helpers.FitsSystemWindowsHelper;

class ScrollToPositionListener extends AnimatorListenerAdapter {
    final PersistentFeedFragment fragment;
    final int position;

    ScrollToPositionListener(PersistentFeedFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FitsSystemWindowsHelper.forView(fragment.listView).setTopInset(position);
        // Posting defers the scroll to the view's message queue, so it runs after the inset change
        // just made.
        fragment.listView.post(this::scrollToTop);
    }

    private void scrollToTop() {
        fragment.listView.smoothScrollToPosition(0);
    }
}
