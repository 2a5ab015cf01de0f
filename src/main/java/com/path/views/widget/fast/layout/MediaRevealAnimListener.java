/*
 * Runs the second stage of revealing the shopping overlay when an earlier animation ends. The open
 * button shrinks and fades, the overlay fades in, and the product rows slide to rest in turn. The
 * close button grows in, and its MediaRevealEndListener completes the sequence.
 */
package com.path.views.widget.fast.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MediaRevealAnimListener extends AnimatorListenerAdapter {
    final MomentMediaPartialLayout layout;

    MediaRevealAnimListener(MomentMediaPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.shoppingButtonOpen.animate().setListener(null);
        layout.shoppingButtonOpen.animate().alpha(0).scaleX(0.6f).scaleY(0.6f).setStartDelay(0).setDuration(400).start();
        layout.shoppingOverlay.animate().alpha(1).setStartDelay(50).setDuration(200).start();
        // Start delays of 150, 250 and 350 ms with 100 ms durations make each row start as the
        // previous one finishes.
        layout.productName.animate().alpha(1).translationY(0).setStartDelay(150).setDuration(100).start();
        layout.productPrice.animate().alpha(1).translationY(0).setStartDelay(250).setDuration(100).start();
        layout.productDetailButton.animate().alpha(1).translationY(0).setStartDelay(350).setDuration(100).start();
        layout.shoppingButtonClose.animate().scaleX(1).scaleY(1).alpha(1).setStartDelay(100).setDuration(350).setListener(new MediaRevealEndListener(this)).start();
    }
}
