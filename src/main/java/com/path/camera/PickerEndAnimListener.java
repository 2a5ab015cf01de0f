/*
 * Puts a TextColorPicker's selectedScale back to 1 and redraws it when an animation ends.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PickerEndAnimListener extends AnimatorListenerAdapter {

    final TextColorPicker picker;
    
    PickerEndAnimListener(TextColorPicker picker){
        this.picker = picker;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        picker.selectedScale = 1;
        picker.invalidate();
    }
}
