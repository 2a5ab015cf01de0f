/*
 * Turns a confirmed single tap on the preview into a focus request at the tap's view coordinates,
 * and does nothing while no camera handler exists.
 */
package com.path.camera.recorder;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapListener extends GestureDetector.SimpleOnGestureListener {

    final CameraGLView view;

    TapListener(CameraGLView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.cameraHandler != null) {
            view.cameraHandler.requestFocus((int) e.getX(), (int) e.getY());
        }

        return true;
    }
}
