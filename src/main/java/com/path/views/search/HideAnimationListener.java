/*
 * When a hide animation ends, settles the shared container. The display type becomes SEARCHING if
 * the container is still marked shown, otherwise UNDEFINED. The scroll view is then taken out of
 * layout and the views are reset with a false flag.
 */
package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {

    final private FeedSearchTermsContainer container;

    HideAnimationListener(FeedSearchTermsContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        //Update the display type, hide the scroll view and reset the views.
        container.displayType = container.shown ? FeedSearchTermsContainer.DisplayType.SEARCHING : FeedSearchTermsContainer.DisplayType.UNDEFINED;
        container.scrollView.setVisibility(View.GONE);
        container.resetViews(false);
    }

}
