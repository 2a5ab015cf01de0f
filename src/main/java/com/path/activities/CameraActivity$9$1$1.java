package com.path.activities;

class CameraActivity$9$1$1 implements Runnable {

    final CameraActivity$9$1 outer;

    CameraActivity$9$1$1(CameraActivity$9$1 freezeTask) {
        outer = freezeTask;
    }

    /**
     * Once the activity is ready, shows the crop button as active while the preview is frozen.
     */
    public void run() {
        outer.outer.activity.cropButton.setActiveState(outer.outer.activity.savedState.isFrozen());
    }
}
