/*
 * Screenshot listener that wakes the thread waiting in captureScreenshot: both outcomes set
 * bitmapFinished under the lock and call notifyAll. On error it also deletes all managed temp
 * files before waking the waiter.
 */
package com.path.activities;

import com.path.views.camera.YUVSurfaceRenderer;

import roboguice.util.Ln;

class CameraActivity$47$1 extends YUVSurfaceRenderer.BitmapReadyListener {

    final CameraActivity$47 outer;

    CameraActivity$47$1(CameraActivity$47 screenshotTask, String s) {
        super(s);
        outer = screenshotTask;
    }

    public void onBitmapReady() {
        synchronized(outer.lock) {
            outer.bitmapFinished = true;
            outer.lock.notifyAll();
        }
    }

    public void onError(Throwable throwable) {
        Ln.e(throwable, "error while taking screenshot :(", new Object[0]);
        outer.activity.tempFileUtil.deleteAll();
        synchronized(outer.lock) {
            outer.bitmapFinished = true;
            outer.lock.notifyAll();
        }
    }
}
