package com.path.camera;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

/**
 * Tracks device rotation in 90 degree steps and turns the switch-camera button to match.
 */
class CameraOrientationListener extends OrientationEventListener {
    final CoverStoryCameraActivity activity;

    CameraOrientationListener(CoverStoryCameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle == ORIENTATION_UNKNOWN) {
            return;
        }
        // Snaps the angle to the nearest multiple of 90. For example 100 gives ceil(55/90)=1, so
        // 90, and 350 gives 4 % 4 = 0.
        int newState = ((int) Math.ceil((angle - 45) / 90.0) % 4) * 90;
        int distance = Math.abs(angle - activity.clipState) % 360;
        if ((((activity.clipState + newState) % 180 != 0) && (Math.min(distance, 360 - distance) < 60))) {
            // This filters out unintended portrait-landscape flips: a switch
            // between portrait and landscape is ignored while the angle is
            // still close to the current state.
            return;
        }
        if (newState != activity.clipState) {
            activity.clipState = newState;
            int angleToRotate = -activity.clipState;
            if (angleToRotate == -270) {
                // -270 and 90 are the same angle; 90 avoids a long turn.
                angleToRotate = 90;
            }

            // The running animation is cancelled first so quick turns do not stack up rotations.
            if (activity.switchCameraButton.getVisibility() == View.VISIBLE) {
                activity.switchCameraButton.animate().cancel();
                activity.switchCameraButton.animate().rotation(angleToRotate).setDuration(300).start();
            }
        }
    }
}
