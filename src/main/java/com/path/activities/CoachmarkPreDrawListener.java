/*
 * Starts the coachmark animations once, just before the first draw after layout, when view sizes
 * are known. It unregisters itself on the first callback, then, if the activity is still alive,
 * runs three endlessly repeating animations and marks the activity as needing to save the
 * coachmark.
 */
package com.path.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.path.common.util.CommonsViewUtils;

class CoachmarkPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CoachmarkActivity activity;
    final View rotatingView;
    final View bouncingView;
    final View scalingView;

    CoachmarkPreDrawListener(CoachmarkActivity activity, View rotatingView, View bouncingView, View scalingView) {
        this.activity = activity;
        this.rotatingView = rotatingView;
        this.bouncingView = bouncingView;
        this.scalingView = scalingView;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes the animations start only once, although this callback
        // would otherwise run before every draw.
        rotatingView.getViewTreeObserver().removeOnPreDrawListener(this);

        // If the activity is gone, nothing starts and needsCoachmarkSave is left as it was.
        if (activity.getAliveActivity() != null) {
            // After a 1 s delay the bouncing view moves to 6dp right, 2.5dp down and 9 degrees of
            // rotation over 600 ms, then reverses, without end.
            PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", CommonsViewUtils.dpToPx(6.0f));
            PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", CommonsViewUtils.dpToPx(2.5f));
            PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("rotation", 9);
            ObjectAnimator animatorPhoto = ObjectAnimator.ofPropertyValuesHolder(bouncingView, pvh1, pvh2, pvh3).setDuration(600);
            animatorPhoto.setRepeatCount(ValueAnimator.INFINITE);
            animatorPhoto.setRepeatMode(ValueAnimator.REVERSE);
            animatorPhoto.setStartDelay(1000);
            animatorPhoto.start();


            PropertyValuesHolder angle = PropertyValuesHolder.ofFloat("rotation", 0);
            ObjectAnimator animatorBG = ObjectAnimator.ofPropertyValuesHolder(rotatingView, angle).setDuration(600);
            // The rotating view starts at 10 degrees and swings to 0 and back about its left edge
            // at a quarter of its height; getHeight holds a real value here because layout has
            // already run.
            rotatingView.setRotation(10);
            rotatingView.setPivotX(0);
            rotatingView.setPivotY((float) rotatingView.getHeight() / 4);
            animatorBG.setRepeatCount(ValueAnimator.INFINITE);
            animatorBG.setRepeatMode(ValueAnimator.REVERSE);
            animatorBG.setStartDelay(1000);
            animatorBG.start();

            // Blink: scaleY drops to 0.05 in 100 ms, returns to 1 in 100 ms, then holds at 1 for 2
            // s, a 2.2 s sequence starting after 1.5 s; the set is handed to BlinkAnimatorListener
            // together with this listener.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(scalingView, "scaleY", 0.05f).setDuration(100);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(scalingView, "scaleY", 1f).setDuration(100);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(scalingView, "scaleY", 1f).setDuration(2000);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playSequentially(anim1, anim2, anim3);
            animSet.setStartDelay(1500);
            animSet.addListener(new BlinkAnimatorListener(this, animSet));
            animSet.start();

            activity.needsCoachmarkSave = true;
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
