package com.path.base.views.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes the plus button out of the layout once it has shrunk away.
 */
class HideAnimationListener extends AnimatorListenerAdapter {
    final ChooserLayout layout;

    HideAnimationListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.plusButton.setVisibility(View.GONE);
    }
}
