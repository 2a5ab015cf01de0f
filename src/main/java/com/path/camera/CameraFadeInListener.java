/*
 * Shows the activity's camera GL view and resumes it only when a fade-in animation ends. Start and
 * repeat events do nothing.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;

class CameraFadeInListener implements Animation.AnimationListener {
    final CoverStoryCameraActivity activity;

    CameraFadeInListener(CoverStoryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cameraGLView.setVisibility(View.VISIBLE);
        activity.cameraGLView.onResume();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
