/*
 * Changes the image picker's column count with a pinch, at most one step per gesture, stored in
 * the static ImagePickerActivity.columnCount and kept between 2 and 4. onScaleBegin resets the
 * flag, and onScale applies the step and rebuilds the grid.
 */
package com.path.base.activities;

import android.view.ScaleGestureDetector;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImagePickerActivity activity;
    public boolean scaled;

    PinchZoomListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaled = false;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Once a step is taken, the rest of the gesture is consumed without further changes.
        if (scaled) {
            return scaled;
        }

        float factor = detector.getScaleFactor();
        // While onScale returns false the detector keeps the factor accumulating from the gesture
        // start; for example, with 3 columns, spreading past 1.5 gives 2 and pinching below 0.7
        // gives 4.
        if (factor > 1.5) {
            scaled = true;
            ImagePickerActivity.columnCount = Math.max(2, Math.min(4, ImagePickerActivity.columnCount - 1));
            activity.gridLayoutManager.setSpanCount(ImagePickerActivity.columnCount);
            activity.adapter.notifyDataSetChanged();
        } else if (factor < 0.7F) {
            scaled = true;
            ImagePickerActivity.columnCount = Math.max(2, Math.min(4, ImagePickerActivity.columnCount + 1));
            activity.gridLayoutManager.setSpanCount(ImagePickerActivity.columnCount);
            activity.adapter.notifyDataSetChanged();
        }

        return scaled;
    }
}
