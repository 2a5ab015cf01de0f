/*
 * Mirrors an animation's running state into the owning FeedCoverRow's animating flag, and when the
 * animation ends while the row is expanded it starts the row's spin.
 */
package com.path.views.cover;

import android.view.animation.Animation;

class CoverAnimationListener implements Animation.AnimationListener {
    final FeedCoverRow owner;

    CoverAnimationListener(FeedCoverRow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
        if (owner.expanded) {
            owner.startSpin();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
