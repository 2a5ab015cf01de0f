/*
 * Finishes a press-scale animation on a TransformableView. A cancel snaps pressScale to its end
 * value (0.95 when pressing, 1 when releasing), and the end clears the view's reference to the
 * animator.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PressAnimationListener extends AnimatorListenerAdapter {

    final TransformableView owner;
    final boolean pressing;

    PressAnimationListener(TransformableView owner, boolean pressing) {
        this.owner = owner;
        this.pressing = pressing;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.pressScale = pressing ? 0.95f : 1f;
        owner.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.pressAnimator = null;
    }
}
