/*
 * Builds a sticker item once its image has loaded and animates it into the overlay. The item is
 * sized to 75% of the bitmap and placed one offset down and right of the selected sticker, or of
 * the last one when none is selected. It falls back to the center when that spot would cross the
 * right or bottom edge. StickerAddAnimListener adds it to the manager when the 250 ms overshoot
 * animation ends.
 */
package com.path.camera;

import com.path.common.util.guava.Lists;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.path.server.path.model2.Sticker;

class StickerLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final StickerOverlayView2 overlay;
    final Sticker sticker;

    StickerLoadListener(StickerOverlayView2 overlay, Sticker sticker) {
        this.overlay = overlay;
        this.sticker = sticker;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Any running add or removal is canceled first, so its end listener settles it before
        // animatingItems is replaced.
        if (overlay.removeAnimator != null) {
            overlay.removeAnimator.cancel();
            overlay.removeAnimator = null;
        }
        StickerItem2 item = new StickerItem2();
        item.sticker = sticker;
        item.bitmap = loadedImage;


        StickerItem2 lastItem = overlay.manager.getSelected();
        if (lastItem == null && !overlay.manager.isEmpty()) {
            lastItem = overlay.manager.getItem(overlay.manager.getCount() - 1);
        }
        float w = loadedImage.getWidth() * 0.75f;
        float h = loadedImage.getHeight() * 0.75f;
        float px = overlay.getWidth();
        float py = overlay.getHeight();
        if (lastItem != null) {
            float left = lastItem.bounds.left + overlay.offset;
            float top = lastItem.bounds.top + overlay.offset;
            float right = left + w;
            float bottom = top + h;
            // Example: a 400x400 bitmap gives 300x300. After a sticker at left 100, top 200, with
            // a 30 px offset, it sits at 130,230 to 430,530, which fits a 1080x1920 view;
            // otherwise it is centered at left (1080-300)/2 = 390.
            if (right < px && bottom < py) {
                item.bounds = new RectF(left, top, right, bottom);
            }

        }
        if (item.bounds == null) {
            float left = (px - w) / 2f;
            float top = (py - h) / 2f;
            item.bounds = new RectF(left, top, left + w, top + h);
        }
        overlay.animatingItems = Lists.newArrayList(new StickerItem2[]{item});


        overlay.removeAnimator = new ValueAnimator();
        overlay.removeAnimator.setFloatValues(0f, 1f);
        overlay.removeAnimator.setDuration(250);
        overlay.removeAnimator.setInterpolator(new OvershootInterpolator(2f));
        overlay.removeAnimator.addUpdateListener(this::redraw);
        overlay.removeAnimator.addListener(new StickerAddAnimListener(this));
        overlay.removeAnimator.start();
    }


    private void redraw(ValueAnimator animation) {
        overlay.invalidate();
    }
}
