package com.path.base.util.camera;

import android.hardware.Camera;

/**
 * Retries autofocus on the captured camera with the same listener after 250 ms; failures are
 * ignored.
 */
class CameraHelper$CameraHelperAutofocusListener$2 implements Runnable {
    final Camera camera;
    final CameraHelper.CameraHelperAutofocusListener listener;

    CameraHelper$CameraHelperAutofocusListener$2(CameraHelper.CameraHelperAutofocusListener listener, Camera camera) {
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
