/*
 * Puts a RecordAndStopButton's alpha back to 1 and redraws it when an animation ends, leaving the
 * button fully opaque.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ButtonEndAnimListener extends AnimatorListenerAdapter {

    final RecordAndStopButton button;
    
    ButtonEndAnimListener(RecordAndStopButton button){
        this.button = button;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        button.alpha = 1;
        button.invalidate();
    }
}
