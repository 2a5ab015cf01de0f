/*
 * Puts a RecordAndStopButton's scale back to 1 and redraws it when an animation is cancelled, so
 * it doesn't stay mid-scale.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ButtonCancelAnimListener extends AnimatorListenerAdapter {

    final RecordAndStopButton button;
    
    ButtonCancelAnimListener(RecordAndStopButton button){
        this.button = button;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        button.scale = 1;
        button.invalidate();
    }
}
