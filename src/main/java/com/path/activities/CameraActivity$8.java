/*
 * Defers applyPendingChanges until this runnable is executed.
 */
package com.path.activities;

class CameraActivity$8 implements Runnable {

    final CameraActivity activity;

    CameraActivity$8(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.applyPendingChanges();
    }
}
