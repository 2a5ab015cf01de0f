/*
 * Shows and hides the edit activity's top controls as the system UI changes. When the fullscreen
 * system UI flag is clear, the controls slide in at once and immersive mode is scheduled again
 * after 3 seconds; when it is set, they slide out after 100 ms unless the last change came within
 * 250 ms. animateControls runs a 250 ms animator over a 0 to 1 fraction, which each frame hands to
 * applyControllerOffsets.
 */
package com.path.camera;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.path.base.util.BaseViewUtils;

class MultiPhotoSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final MultiPhotoEditActivity activity;
    final AccelerateInterpolator accelerator;
    final DecelerateInterpolator decelerator;
    /**
     * Posted on decorView; any pending copy is removed before reposting, so only one delay from
     * this listener runs at a time.
     */
    final Runnable hideRunnable;

    MultiPhotoSystemUiListener(MultiPhotoEditActivity activity) {
        this.activity = activity;
        this.decelerator = new DecelerateInterpolator();
        this.accelerator = new AccelerateInterpolator();
        final MultiPhotoEditActivity multiPhotoEditActivity = this.activity;
        this.hideRunnable = new Runnable() {
            public void run() {
                multiPhotoEditActivity.enterImmersiveMode();
            }
        };
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        BaseViewUtils.doNothing(visibility);
        // Bit 4 is the fullscreen system UI flag; the activity's fullscreen field is true when
        // that flag is clear.
        this.activity.fullscreen = (visibility & 4) == 0;
        if (this.activity.fullscreen) {
            animateControls(1.0f, this.decelerator, 0);
            this.activity.decorView.removeCallbacks(this.hideRunnable);
            this.activity.decorView.postDelayed(this.hideRunnable, 3000);
        } else if (System.currentTimeMillis() - this.activity.timestamp > 250) {
            animateControls(0.0f, this.accelerator, 100);
        }
        // Updated on every change, so the next hide is skipped when changes arrive less than 250
        // ms apart.
        this.activity.timestamp = System.currentTimeMillis();
    }

    void animateControls(float targetFraction, TimeInterpolator interpolator, int delay) {
        float startFraction;
        // Starts from the current margin fraction, or from the running animation's value to
        // avoid a jump; topInset must be non-zero.
        if (this.activity.slideAnimator == null || !this.activity.slideAnimator.isRunning()) {
            // Example: topMargin 48 with topInset 96 starts at 0.5.
            startFraction = ((float) ((ViewGroup.MarginLayoutParams) this.activity.topControllers.getLayoutParams()).topMargin) / this.activity.topInset;
        } else {
            startFraction = (Float) this.activity.slideAnimator.getAnimatedValue();
            // The running value is read before cancel, so the new animation starts where the old
            // one stopped.
            this.activity.slideAnimator.cancel();
        }
        this.activity.slideAnimator = ValueAnimator.ofFloat(new float[]{startFraction, targetFraction}).setDuration(250);
        this.activity.slideAnimator.setStartDelay((long) delay);
        this.activity.slideAnimator.setInterpolator(interpolator);
        this.activity.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                onAnimationTick(animator);
            }
        });
        this.activity.slideAnimator.start();
    }

    private void onAnimationTick(ValueAnimator animator) {
        this.activity.applyControllerOffsets(((Float) animator.getAnimatedValue()).floatValue());
    }
}
