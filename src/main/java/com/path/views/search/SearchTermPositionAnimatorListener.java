/*
 * Ends a position slide by setting the animated item back to LAYER_TYPE_NONE, undoing the hardware
 * layer SearchTermPositionAnimator enables.
 */
package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SearchTermPositionAnimatorListener extends AnimatorListenerAdapter {
    final SearchTermPositionAnimator animator;

    SearchTermPositionAnimatorListener(SearchTermPositionAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.item.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
