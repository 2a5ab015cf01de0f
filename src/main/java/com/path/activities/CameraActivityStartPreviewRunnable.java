/*
 * Calls startPreview on the activity without touching the restarting flag that the restart
 * runnable clears.
 */
package com.path.activities;

class CameraActivityStartPreviewRunnable implements Runnable {

    final CameraActivity activity;

    CameraActivityStartPreviewRunnable(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.startPreview();
    }
}
