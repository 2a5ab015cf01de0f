/*
 * Applies pinch-zoom to the layer that owns the current touch, passing each step's scale factor to
 * scaleTo.
 */
package com.path.camera;

import android.view.ScaleGestureDetector;

class PreviewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final VideoPreviewLayout owner;
    final CoverStoryCameraActivity activity;

    PreviewScaleListener(VideoPreviewLayout owner, CoverStoryCameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (owner.currentTouchTarget !=null) {
            owner.currentTouchTarget.scaleTo(detector.getScaleFactor());
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false when no layer is targeted makes the detector ignore that pinch.
        return owner.currentTouchTarget !=null;
    }
}
