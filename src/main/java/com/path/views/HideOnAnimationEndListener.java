/*
 * Hides the video control view once its animation ends; Animator also reports an end after a
 * cancel, so a cancelled fade still hides it.
 */
package com.path.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter{

    final PathVideoControlView view;

    HideOnAnimationEndListener(PathVideoControlView inst) {
        view = inst;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
    }
}
