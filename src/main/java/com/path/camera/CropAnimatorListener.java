/*
 * When the crop animation ends, clears cropView.animator and redraws the crop view.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CropAnimatorListener extends AnimatorListenerAdapter {
    final CropView cropView;
    CropAnimatorListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cropView.animator = null;
        cropView.invalidate();
    }
}
