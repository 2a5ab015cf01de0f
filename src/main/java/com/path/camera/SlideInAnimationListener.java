/*
 * Chains a second animation. When the animation this listener watches ends, the given view gets
 * the camera_slide_in_top animation, loaded through the activity's getContext2, and is made
 * visible. Start and repeat events are ignored.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;

class SlideInAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;
    final View view;
    SlideInAnimationListener(CameraActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setAnimation(AnimationUtils.loadAnimation(activity.getContext2(), R.anim.camera_slide_in_top));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
