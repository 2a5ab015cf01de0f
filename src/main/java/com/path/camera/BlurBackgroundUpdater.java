/*
 * Once the first video frame renders, paints a blurred copy of it into the preview layout's
 * background image. The frame is grabbed from the texture view as a tiny 30x30 bitmap and
 * box-blurred through GPUImage, and any error is only logged.
 */
package com.path.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.path.common.util.Logger;

import jp.co.cyberagent.android.gpuimage.GPUImage;

class BlurBackgroundUpdater implements com.google.android.exoplayer2.video.VideoListener {

    final VideoPreviewLayout view;
    private boolean blurScheduled;

    BlurBackgroundUpdater(VideoPreviewLayout player) {
        this.view = player;
        blurScheduled = false;
    }

    @Override
    public void onRenderedFirstFrame() {
        // The flag makes the blur run at most once per instance, even if more first-frame events
        // arrive.
        if (blurScheduled) {
            return;
        }
        blurScheduled = true;
        view.postDelayed(this::applyBlur, 10);
    }

    private void applyBlur() {
        try {
            // The 30x30 grab keeps the GPU work small; getBitmap returns null when the texture
            // view's surface is not available, and then nothing is drawn.
            Bitmap bitmap = view.textureView.getBitmap(30, 30);
            if (bitmap != null) {
                GPUImage image = new GPUImage(view.getContext());
                image.setImage(bitmap);
                image.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter(0.5f));
                Bitmap out = image.getBitmapWithFilterApplied();
                image.deleteImage();
                view.backgroundImage.setImageDrawable(new BitmapDrawable(out));
            }
        } catch (Throwable error) {
            Logger.error(error);
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, float v) {

    }
}
