/*
 * Runs the second stage of hiding the shopping overlay when an earlier animation ends. The close
 * button shrinks and fades, the overlay fades out, and the product name, price and detail button
 * move to endTranslation. The open button scales back in, and its MediaHideEndListener completes
 * the sequence.
 */
package com.path.views.widget.fast.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MediaHideAnimListener extends AnimatorListenerAdapter {
    final MomentMediaPartialLayout layout;
    final float endTranslation;

    MediaHideAnimListener(MomentMediaPartialLayout layout, float endTranslation) {
        this.layout = layout;
        this.endTranslation = endTranslation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A ViewPropertyAnimator keeps its listener for later animations on the same view, so any
        // listener left on the close button is cleared first.
        layout.shoppingButtonClose.animate().setListener(null);
        layout.shoppingButtonClose.animate().alpha(0).scaleX(0.8f).scaleY(0.8f).setStartDelay(0).setDuration(400).start();
        layout.shoppingOverlay.animate().alpha(0).setStartDelay(100).setDuration(200).start();
        layout.productName.animate().alpha(1).translationY(endTranslation).setStartDelay(100).setDuration(200).start();
        layout.productPrice.animate().alpha(1).translationY(endTranslation).setStartDelay(100).setDuration(200).start();
        layout.productDetailButton.animate().alpha(1).translationY(endTranslation).setStartDelay(100).setDuration(200).start();
        layout.shoppingButtonOpen.animate().alpha(1).scaleX(1).scaleY(1).setStartDelay(100).setDuration(350).setListener(new MediaHideEndListener(this)).start();
    }
}
