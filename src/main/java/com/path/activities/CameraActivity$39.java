package com.path.activities;

class CameraActivity$39 implements Runnable {

    final CameraActivity activity;

    CameraActivity$39(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    /**
     * Clears the restarting flag before starting preview again.
     */
    public void run() {
        activity.restarting = false;
        activity.startPreview();
    }
}
