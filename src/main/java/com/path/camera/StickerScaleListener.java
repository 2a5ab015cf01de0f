/*
 * Scales the selected sticker about its center, keeping item.scale within 0.3 to 3 and the bounds
 * in step with it.
 */
package com.path.camera;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

class StickerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final StickerOverlayView2 overlay;

    StickerScaleListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        StickerItem2 item = overlay.manager.getSelected();
        if (item == null) {
            return false;
        }
        float newScale = Math.max(0.3f, Math.min(3f, item.scale * detector.getScaleFactor()));
        if (item.scale == newScale) {
            // Returning false at a limit lets the detector keep accumulating the factor instead of
            // resetting it.
            return false;
        }
        Matrix matrix = new Matrix();

        // Bounds are stored already scaled, so the old scale is undone first and the new one
        // applied: 100 px wide at scale 2 gives 50, and scale 2.5 then gives 125.
        matrix.setScale(1f / item.scale, 1f / item.scale, item.bounds.centerX(), item.bounds.centerY());
        RectF rect = new RectF();
        matrix.mapRect(rect, item.bounds);

        matrix.setScale(newScale, newScale, rect.centerX(), rect.centerY());
        matrix.mapRect(rect);
        item.scale = newScale;
        item.bounds.set(rect);
        overlay.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return overlay.manager.getSelectedIndex() != -1;
    }
}
