package com.path.activities;

import android.hardware.Camera;

class CameraActivity$44 implements Camera.ShutterCallback {

    final CameraActivity activity;

    CameraActivity$44(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    /**
     * Records device orientation at shutter time, so the saved JPEG uses the capture moment's
     * rotation.
     */
    public void onShutter() {
        activity.lastCaptureOrientation = activity.deviceOrientation;
    }
}
