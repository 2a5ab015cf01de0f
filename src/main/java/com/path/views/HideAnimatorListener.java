/*
 * Sets the given TagSuggestionView to GONE when the animation it listens to ends, which for an
 * Animator also follows a cancel.
 */
package com.path.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final TagSuggestionView view;

    HideAnimatorListener(TagSuggestionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
