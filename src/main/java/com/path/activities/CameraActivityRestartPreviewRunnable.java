/*
 * Clears the activity's restarting flag before starting the preview, so startPreview runs with
 * restarting already false.
 */
package com.path.activities;

class CameraActivityRestartPreviewRunnable implements Runnable {

    final CameraActivity activity;

    CameraActivityRestartPreviewRunnable(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.restarting = false;
        activity.startPreview();
    }
}
