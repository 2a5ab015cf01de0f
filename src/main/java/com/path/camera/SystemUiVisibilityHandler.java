/*
 * Keeps the activity's top controls in step with the system bars. When the fullscreen flag is
 * cleared, it slides the controls in and schedules them to hide again after 3 seconds; when the
 * flag is set, it slides them out. Each animation runs over 250 ms toward a fraction of 0 or 1,
 * which is passed to the activity's applyControllerMargins. All animations share one animator
 * stored on the activity.
 */
package com.path.camera;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.path.base.util.BaseViewUtils;

class SystemUiVisibilityHandler implements View.OnSystemUiVisibilityChangeListener {

    final CameraActivity activity;
    private final DecelerateInterpolator decelerator;
    private final AccelerateInterpolator accelerator;
    final Runnable hideControls;

    SystemUiVisibilityHandler(CameraActivity activity) {
        this.activity = activity;
        decelerator = new DecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
        hideControls = this::hideControlsNow;
    }

    private void hideControlsNow() {
        activity.hideSystemUi();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        BaseViewUtils.doNothing(visibility);
        // fullScreenMode is true when the FULLSCREEN flag is absent, that is, while the system
        // bars are showing.
        activity.fullScreenMode = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (activity.fullScreenMode) {
            animateControls(1f, decelerator, 0);
            // Removing the pending hide first keeps only one in the queue, so each change restarts
            // the 3-second countdown.
            activity.decorView.removeCallbacks(hideControls);
            activity.decorView.postDelayed(hideControls, 3000L);
        } else {
            // The controls animate out only if more than 250 ms have passed since the previous
            // change; startMillis is updated on every call.
            if (System.currentTimeMillis() - activity.startMillis > 250L) {
                animateControls(0f, accelerator, 100);
            }
        }
        activity.startMillis = System.currentTimeMillis();
    }

    private void animateControls(float targetFraction, TimeInterpolator interpolator, int startDelay) {
        float current;
        if (activity.controllersAnimator != null && activity.controllersAnimator.isRunning()) {
            // A running animation continues from its current value instead of jumping.
            current = (float) activity.controllersAnimator.getAnimatedValue();
            activity.controllersAnimator.cancel();
        } else {
            // With no animation running, the fraction comes from the current top margin: a 12 px
            // margin with a 24 px status bar gives 0.5.
            current = ((float) ((ViewGroup.MarginLayoutParams) activity.topControllers.getLayoutParams()).topMargin / activity.statusBarHeight);
        }
        activity.controllersAnimator = ValueAnimator.ofFloat(current, targetFraction).setDuration(250);
        activity.controllersAnimator.setStartDelay(startDelay);
        activity.controllersAnimator.setInterpolator(interpolator);
        activity.controllersAnimator.addUpdateListener(this::onControlsAnimated);
        activity.controllersAnimator.start();
    }

    private void onControlsAnimated(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        activity.applyControllerMargins(fraction);
    }

}
