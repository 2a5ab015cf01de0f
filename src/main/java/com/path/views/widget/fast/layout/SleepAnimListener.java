/*
 * Drives a sheep image during a sleep layout animation. The image is shown when the animation
 * starts and hidden when it ends, and at the end blackSheep is passed to the moon view's addSheep.
 * Cancel and repeat do nothing; an Animator still calls onAnimationEnd after a cancel.
 */
package com.path.views.widget.fast.layout;

import android.animation.Animator;
import android.view.View;

class SleepAnimListener implements Animator.AnimatorListener {
    final MomentSleepPartialLayout layout;

    SleepAnimListener(MomentSleepPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.sheepImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.sheepImage.setVisibility(View.GONE);
        layout.moonView.addSheep(layout.blackSheep);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // nothing doing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // nothing doing
    }
}
