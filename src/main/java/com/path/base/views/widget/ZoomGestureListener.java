/*
 * Gesture callbacks for a ZoomableImageView. A double tap resets the image to fit and center at
 * scale 1. A long press is forwarded to the view's event listener, and a single tap goes to its
 * click listener.
 */
package com.path.base.views.widget;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomableImageView zoomView;

    ZoomGestureListener(ZoomableImageView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        zoomView.matrix = zoomView.fitAndCenterImage();
        zoomView.setImageMatrix(zoomView.matrix);
        // Copied, so later changes to matrix leave the base matrix unchanged.
        zoomView.baseMatrix = new Matrix(zoomView.matrix);
        zoomView.currentScale = 1f;
        zoomView.constrainTranslation();

        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (zoomView.eventListener != null) {
            zoomView.eventListener.onLongClickEvent(event);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (zoomView.clickListener != null) {
            zoomView.clickListener.onClick(zoomView);
            return true;
        }
        // Without a click listener the tap is not consumed.
        return false;
    }
}
