/*
 * Resets the saved camera state and refreshes the UI to match.
 */
package com.path.activities;

class CameraActivity$5 implements Runnable {

    final CameraActivity activity;

    CameraActivity$5(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.savedState.reset();
        activity.updateUi();
    }
}
