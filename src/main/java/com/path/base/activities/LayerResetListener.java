/*
 * Clears the zoom fragment's animation state once an animation ends. If the fragment no longer has
 * a view, it does nothing; otherwise it turns off the view's hardware layer and then calls
 * onAnimationReset.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LayerResetListener extends AnimatorListenerAdapter {
    final PhotoTransitionFragment zoomFragment;

    LayerResetListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (zoomFragment.getView() == null) {
            return;
        }
        zoomFragment.getView().setLayerType(View.LAYER_TYPE_NONE, null);
        zoomFragment.onAnimationReset();
    }
}
