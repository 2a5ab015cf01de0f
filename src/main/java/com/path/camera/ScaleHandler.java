/*
 * Turns pinch gestures into a fractional index into the camera's zoom ratios, clamped to the list
 * bounds. It also shows the zoom bar and reports the new value to the filter listener.
 */
package com.path.camera;

import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;

import java.util.List;

class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final CameraGestureController view;

    private float scaleSpan;

    ScaleHandler(CameraGestureController view) {
        this.view = view;

        DisplayMetrics metrics = view.context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        // A pinch across two thirds of the shorter screen side spans the whole zoom range, e.g.
        // 1080 pixels gives 720.
        scaleSpan = (float) (size * 2) / 3.0f;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        List<Integer> zoomSteps = view.cameraController.getZoomRatios();

        if (view.hasZoomSteps) {
            float value;
            view.handler.removeMessages(2);
            view.handler.sendEmptyMessage(1);
            float zoom = view.cameraController.getZoom();
            float steps = detector.getCurrentSpan() - detector.getPreviousSpan();
            // Span change is scaled to zoom steps: with a 720 span and 30 ratios, spreading by 24
            // pixels adds one step.
            steps = (steps / scaleSpan) * zoomSteps.size();

            if (steps < 0) {
                value = Math.max(0, zoom + steps);
            } else {
                value = Math.min(zoomSteps.size() - 1, zoom + steps);
            }

            view.cameraController.setZoom(value);
            // The zoom bar receives the truncated integer step.
            view.zoomBar.setOffset((int)value);
            view.filterListener.setZoom(value);
        }
        return true;
    }
}
