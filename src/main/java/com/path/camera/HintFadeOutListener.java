/*
 * When the swipe hint's loop animation finishes, it applies the platform fade-out animation to the
 * hint and makes it invisible.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HintFadeOutListener extends AnimatorListenerAdapter {
    final SwipeHintView view;

    HintFadeOutListener(SwipeHintView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after a cancel too, so this fade also runs when the loop
        // is cancelled on detach.
        Animation animate = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        view.setAnimation(animate);
        view.setVisibility(View.INVISIBLE);
    }
}
