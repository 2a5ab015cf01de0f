package com.path.views;

import android.animation.ValueAnimator;

/**
 * Turns both hands of the clock by the animated angle; a whole turn brings them back to the time.
 */
class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final NewYearAnalogClock owner;

    SpinUpdateListener(NewYearAnalogClock owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float angle = (Float) animation.getAnimatedValue();
        owner.hourOffset = angle;
        owner.minuteOffset = angle;
        owner.invalidate();
    }
}
