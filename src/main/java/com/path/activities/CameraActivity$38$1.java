package com.path.activities;

/**
 * Deferred step that takes the picture once focus has settled.
 */
class CameraActivity$38$1 implements Runnable {

    final CameraActivity$38 outer;

    CameraActivity$38$1(CameraActivity$38 focusCallback) {
        outer = focusCallback;
    }

    public void run() {
        outer.activity.takePicture();
    }
}
