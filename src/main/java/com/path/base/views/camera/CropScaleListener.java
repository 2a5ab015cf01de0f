package com.path.base.views.camera;

import android.view.ScaleGestureDetector;

/**
 * Pinching zooms the photo in the crop view around the pinch's focus point.
 */
class CropScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CropView2 view;

    CropScaleListener(CropView2 view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        return true;
    }
}
