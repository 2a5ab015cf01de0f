/*
 * When the hide animation ends, the preview layer becomes GONE, is marked not shown and drops its
 * preview. The start and repeat callbacks do nothing.
 */
package com.path.base.views;

import android.view.View;
import android.view.animation.Animation;

class UrlPreviewHideListener implements Animation.AnimationListener {
    final UrlPreviewLayer layer;

    UrlPreviewHideListener(UrlPreviewLayer layer) {
        this.layer = layer;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.previewLayer.setVisibility(View.GONE);
        layer.shown = false;
        layer.urlPreview = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
