package com.path.views;

import android.animation.ValueAnimator;

/**
 * The reverse spin's listener: the animated angle runs the other way, and both hands follow it back to the time.
 */
class ReverseSpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final NewYearAnalogClock owner;

    ReverseSpinUpdateListener(NewYearAnalogClock owner) {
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
