/*
 * Delayed step posted by the focus callback; it calls takePicture on the activity that callback
 * holds.
 */
package com.path.activities;

class CameraActivityTakePictureRunnable implements Runnable {

    final CameraActivityTakePictureOnFocus outer;

    CameraActivityTakePictureRunnable(CameraActivityTakePictureOnFocus focusCallback) {
        outer = focusCallback;
    }

    public void run() {
        outer.activity.takePicture();
    }
}
