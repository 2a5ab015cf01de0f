package com.path.base.views.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the listener the items have finished folding back.
 */
class HideEndListener extends AnimatorListenerAdapter {
    final ChooserLayout layout;

    HideEndListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.listener != null) {
            layout.listener.onClosed();
        }
    }
}
