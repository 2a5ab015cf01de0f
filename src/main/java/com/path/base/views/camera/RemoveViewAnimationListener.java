package com.path.base.views.camera;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * Takes a sticker off the overlay once its shrink animation ends.
 */
class RemoveViewAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    final CameraStickersOverlayView overlay;
    final View view;

    RemoveViewAnimationListener(CameraStickersOverlayView overlay, View view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(View animated) {
        overlay.removeViewInLayout(view);
        overlay.requestLayout();
        overlay.invalidate();
    }
}
