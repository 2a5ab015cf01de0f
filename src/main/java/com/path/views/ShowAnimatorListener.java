/*
 * Makes the given TagSuggestionView VISIBLE as soon as the animation it listens to starts, so the
 * view shows for the whole animation.
 */
package com.path.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimatorListener extends AnimatorListenerAdapter {
    final TagSuggestionView view;

    ShowAnimatorListener(TagSuggestionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
