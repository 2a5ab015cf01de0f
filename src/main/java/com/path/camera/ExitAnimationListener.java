/*
 * Calls the activity's showEditing once an animation finishes. Start and repeat events are
 * ignored.
 */
package com.path.camera;

import android.view.animation.Animation;

class ExitAnimationListener implements Animation.AnimationListener {
    final CoverStoryCameraActivity activity;

    ExitAnimationListener(CoverStoryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.showEditing();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
