/*
 * Pinch-zoom callbacks for a ZoomableImageView. A pinch sets ZOOM mode when it starts, then
 * multiplies currentScale by each step's factor. The scale is clamped to the view's
 * minScale..maxScale range, and the view's translation limits are applied after each step.
 */
package com.path.base.views.widget;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomableImageView zoomView;

    ZoomScaleListener(ZoomableImageView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        zoomView.mode = ZoomableImageView.ImageMode.ZOOM;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float preScale = zoomView.currentScale;
        zoomView.currentScale *= scaleFactor;

        if (zoomView.currentScale > zoomView.maxScale) {
            zoomView.currentScale = zoomView.maxScale;
            // The factor is recomputed so the matrix reaches exactly the clamped scale. For
            // example, preScale 2.5, maxScale 3 and a factor of 1.5 would give 3.75, so the factor
            // becomes 1.2.
            scaleFactor = zoomView.maxScale / preScale;

        } else if (zoomView.currentScale < zoomView.minScale) {
            zoomView.currentScale = zoomView.minScale;
            scaleFactor = zoomView.minScale / preScale;
        }
        // Shrinking scales about the view's center, while growing scales about the pinch focus
        // point.
        if (scaleFactor < 1f) {
            zoomView.matrix.postScale(scaleFactor, scaleFactor, zoomView.viewWidth / 2, zoomView.viewHeight / 2);
        } else {
            zoomView.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        }
        zoomView.constrainTranslation();
        return true;
    }
}
