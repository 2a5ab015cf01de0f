package com.path.activities;

class CameraActivity$9$1$1 implements Runnable {

    final CameraActivity$9$1 outer;

    CameraActivity$9$1$1(CameraActivity$9$1 freezeTask) {
        outer = freezeTask;
    }

    /**
     * Turns the crop button back off once the activity is ready.
     */
    public void run() {
        outer.outer.activity.cropButton.setActiveState(false);
    }
}
