package com.path.base.views.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Puts the plus button back in the layout as it starts to grow.
 */
class ShowAnimationListener extends AnimatorListenerAdapter {
    final ChooserLayout layout;

    ShowAnimationListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.plusButton.setVisibility(View.VISIBLE);
    }
}
