/*
 * If a photo has been taken, resets the preview state; otherwise it clears the saved state and
 * refreshes the UI directly.
 */
package com.path.activities;

class CameraActivity$6 implements Runnable {

    final CameraActivity activity;

    CameraActivity$6(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void run() {
        if(activity.savedState.getPhoto() != null)
            activity.resetPreviewState();
        else {
            activity.savedState.clear();
            activity.updateUi();
        }
    }
}
