package com.path.base.views.chooser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the listener the items have finished opening out.
 */
class ShowEndListener extends AnimatorListenerAdapter {
    final ChooserLayout layout;

    ShowEndListener(ChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.listener != null) {
            layout.listener.onOpened();
        }
    }
}
