/*
 * Clears the frozen flag in the saved camera state, then refreshes the UI to reflect it.
 */
package com.path.activities;

class CameraActivity$4 implements Runnable {

    final CameraActivity activity;

    CameraActivity$4(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        activity.savedState.setFrozen(false);
        activity.updateUi();
    }
}
