/*
 * Slides a view in from the top after another animation ends: on end it attaches
 * camera_slide_in_top, loaded with the camera activity's context, and makes the held view visible.
 * Start and repeat events are ignored.
 */
package com.path.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.path.R;

class CameraSlideInListener implements Animation.AnimationListener {
    final CameraActivity activity;
    final View view;

    CameraSlideInListener(CameraActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is attached before the view becomes visible, so the view appears with the
        // slide rather than popping in.
        view.setAnimation(AnimationUtils.loadAnimation(activity.getContext2(), R.anim.camera_slide_in_top));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }
}
