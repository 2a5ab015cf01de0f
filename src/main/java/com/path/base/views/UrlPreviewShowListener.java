/*
 * As the show animation starts, the layer becomes visible in its loading state: the loading text
 * is set, the image is hidden and the layer is marked shown. UrlPreviewLoadTask later hides that
 * loading area when it binds the preview.
 */
package com.path.base.views;

import android.view.View;
import android.view.animation.Animation;

import com.path.R;

class UrlPreviewShowListener implements Animation.AnimationListener {
    final UrlPreviewLayer layer;
    UrlPreviewShowListener(UrlPreviewLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.previewLayer.setVisibility(View.VISIBLE);
        layer.innerLoadingLayer.setVisibility(View.VISIBLE);
        layer.previewImage.setVisibility(View.GONE);
        layer.loadingText.setText(R.string.url_preview_loading);
        layer.shown = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
