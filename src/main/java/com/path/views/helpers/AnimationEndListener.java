/*
 * Forwards the end of the one button animation it is attached to into the picker's
 * onAnimationsFinished hook. Start and repeat events are ignored.
 */
package com.path.views.helpers;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final EmotionPickerPopup picker;
    AnimationEndListener(EmotionPickerPopup picker) {
        this.picker = picker;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        picker.onAnimationsFinished();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
