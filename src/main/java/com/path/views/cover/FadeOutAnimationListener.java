/*
 * Sets its view to INVISIBLE when the animation ends. Without this, the view would show at full
 * alpha again once a non-persisting alpha animation is over.
 */
package com.path.views.cover;

import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final FeedCoverRow owner;
    final View view;

    FadeOutAnimationListener(FeedCoverRow owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
