/*
 * Freeze-toggle click handler guarded by captureInProgress, whose monitor and flag drop repeat
 * clicks while work is running. A frozen preview is unfrozen, and an existing frozen frame is
 * re-frozen at once. Otherwise a background task captures a new frame, and that task's onFinally
 * clears the flag.
 */
package com.path.activities;

import android.view.View;

class CameraActivity$9 implements View.OnClickListener {

    final CameraActivity activity;

    CameraActivity$9(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    public void onClick(View view) {
        synchronized(activity.captureInProgress) {
            // Both immediate branches clear the flag themselves; the task branch leaves it set
            // until the task finishes.
            if(!activity.captureInProgress.get()) {
                activity.captureInProgress.set(true);
                if(activity.savedState.isFrozen()) {
                    activity.savedState.setFrozen(false);
                    activity.cropButton.setActiveState(false);
                    activity.captureInProgress.set(false);
                    activity.updateUi();
                } else
                if(activity.savedState.getFrozenFrame() != null) {
                    activity.savedState.setFrozen(true);
                    activity.cropButton.setActiveState(true);
                    activity.updateUi();
                    activity.captureInProgress.set(false);
                } else {
                    (new CameraActivity$9$1(this, activity, activity.getString(2131493568), false)).execute();
                }
            }
        }
    }
}
