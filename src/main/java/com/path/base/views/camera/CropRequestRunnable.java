package com.path.base.views.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.path.base.util.ThreadUtil;

/**
 * Asks for a full-resolution crop of the visible area once the view has stayed at one revision;
 * the result is dropped when the view changed meanwhile.
 */
class CropRequestRunnable implements Runnable {
    final CropView2 view;
    final int revision;

    CropRequestRunnable(CropView2 view, int revision) {
        this.view = view;
        this.revision = revision;
    }

    @Override
    public void run() {
        if (view.revision != revision || view.lastScheduled == revision || view.controller == null || view.cropRect == null) {
            return;
        }
        view.lastScheduled = revision;
        final Rect area = view.getCropArea();
        final int width = Math.round(view.cropRect.width());
        final int height = Math.round(view.cropRect.height());
        if (area == null || width <= 0 || height <= 0) {
            return;
        }
        ThreadUtil.execute(() -> crop(area, width, height));
    }

    private void crop(Rect area, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (view.controller.cropBitmap(bitmap, area)) {
            view.onCroppedBitmapReady(bitmap, revision);
        } else {
            bitmap.recycle();
        }
    }
}
