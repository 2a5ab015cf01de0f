/*
 * Drives the zoom seek bar from the camera's list of zoom ratios. Each label is the ratio divided
 * by 100 with one decimal, e.g. 150 shows X1.5. The initial selection is the last index, which is
 * -1 for an empty list.
 */
package com.path.camera;

import java.util.List;
import java.util.Locale;

class ZoomSeekBarCallback implements SeekBarListener {
    final CameraGestureController activity;
    final List labels;

    ZoomSeekBarCallback(CameraGestureController activity, List labels) {
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public void reset() {
        //do nothing
    }

    @Override
    public void release() {
        //do nothing
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getSelection() {
        return labels.size() - 1;
    }

    @Override
    public String getLabel(int index) {
        // Each list element is unboxed to int, so the element at the given index must be an
        // integer.
        int label = (int) labels.get(index);
        return String.format(Locale.US, "X%.1f", (float) label / 100);
    }

    @Override
    public void setSelection(int zoom) {
        // Before each zoom change, message 2 is removed and message 1 is sent.
        activity.handler.removeMessages(2);
        activity.handler.sendEmptyMessage(1);
        // The selected index is passed to setZoom as a float.
        activity.cameraController.setZoom((float) zoom);
    }
}
