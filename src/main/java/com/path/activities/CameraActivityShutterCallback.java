/*
 * At the shutter moment, copies the device orientation into lastCaptureOrientation, which the JPEG
 * save later reads, so rotating the device afterwards does not change it.
 */
package com.path.activities;

import android.hardware.Camera;

class CameraActivityShutterCallback implements Camera.ShutterCallback {

    final CameraActivity activity;

    CameraActivityShutterCallback(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onShutter() {
        activity.lastCaptureOrientation = activity.deviceOrientation;
    }
}
