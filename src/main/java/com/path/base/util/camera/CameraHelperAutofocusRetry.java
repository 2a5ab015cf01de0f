/*
 * Delayed autofocus retry for the autofocus listener: it reruns autoFocus on the camera it was
 * given and swallows any exception, so a camera released in the meantime just ends the retry.
 */
package com.path.base.util.camera;

import android.hardware.Camera;

class CameraHelperAutofocusRetry implements Runnable {
    final Camera camera;
    final CameraHelper.CameraHelperAutofocusListener listener;

    CameraHelperAutofocusRetry(CameraHelper.CameraHelperAutofocusListener listener, Camera camera) {
        this.listener = listener;
        this.camera = camera;
    }

    @Override
    public void run() {
        try {
            this.camera.autoFocus(this.listener);
        } catch (Throwable th) {
        }
    }
}
