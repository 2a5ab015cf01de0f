/*
 * Cross-fades between two solid colors: layer 0 is colorA and layer 1 is colorB, and cross-fade
 * mode fades the first out while the second fades in. fadeForward moves toward colorB and
 * fadeBackward back toward colorA, both over the stored duration in milliseconds.
 */
package com.path.base.graphics;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class SwapColorsTransitionDrawable extends TransitionDrawable {
    private int duration;
    
    public SwapColorsTransitionDrawable(int colorA, int colorB, int fadeDuration) {
        super(createColorDrawables(colorA, colorB));
        duration = fadeDuration;
        setCrossFadeEnabled(true);
    }
    
    private static Drawable[] createColorDrawables(int colorA, int colorB) {
        Drawable layers[] = { new ColorDrawable(colorA), new ColorDrawable(colorB) };
        return layers;
    }
    
    public void fadeForward() {
        startTransition(duration);
    }
    
    public void fadeBackward() {
        reverseTransition(duration);
    }
}
