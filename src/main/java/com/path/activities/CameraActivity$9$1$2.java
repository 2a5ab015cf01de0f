/*
 * Listener for prepareGl that wakes the task blocked in its call method. On success it captures
 * the frame and sets frozen before waking, so handleResult sees isFrozen as true. On error it only
 * wakes the task, so frozen stays false and handleResult takes the failure path.
 */
package com.path.activities;

import com.path.views.camera.YUVSurfaceRenderer;

import roboguice.util.Ln;

class CameraActivity$9$1$2 extends YUVSurfaceRenderer.BitmapReadyListener {

    final CameraActivity$9$1 outer;

    CameraActivity$9$1$2(CameraActivity$9$1 freezeTask, String s) {
        super(s);
        outer = freezeTask;
    }

    public void onError(Throwable throwable) {
        Ln.d("ERROR WHILE PREPARING GLO :(!");
        synchronized(outer.lock) {
            outer.glFinished = true;
            outer.lock.notifyAll();
        }
    }

    public void onBitmapReady() {
        outer.outer.activity.savedState.captureFrame();
        outer.outer.activity.savedState.setFrozen(true);
        synchronized(outer.lock) {
            outer.glFinished = true;
            outer.lock.notifyAll();
        }
    }
}
