package com.path.activities;

/**
 * Runnable that restarts the camera preview when posted.
 */
class CameraActivity$33 implements Runnable {

    final CameraActivity activity;

    CameraActivity$33(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.startPreview();
    }
}
