/*
 * When a scroll animation ends, tells the container that search has started. If the container's
 * scroll view is an ObservableScrollView, it then posts a full scroll to the top on that view, 200
 * ms later.
 */
package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.path.base.views.ObservableScrollView;

class ScrollAnimationListener extends AnimatorListenerAdapter {

    final private FeedSearchTermsContainer container;

    ScrollAnimationListener(FeedSearchTermsContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        container.onSearchStarted();
        if(container.scrollView instanceof ObservableScrollView) {
            container.scrollView.postDelayed(this::scrollToTop, 200);
        }
    }

    /**
     * The cast holds because this is only posted after the instanceof check in onAnimationEnd.
     */
    private void scrollToTop(){
        ((ObservableScrollView)container.scrollView).fullScroll(View.FOCUS_UP);
    }

}
