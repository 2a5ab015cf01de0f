/*
 * Wraps a two-layer TransitionDrawable that fades between two solid colors, with the duration
 * fixed at construction so startFade and reverseFade take the same time.
 */
package com.path.base.c;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeDrawable extends TransitionDrawable {

    private int duration;

    public CrossFadeDrawable(int oldColor, int newColor, int duration) {
        super(createColors(oldColor, newColor));
        this.duration = duration;
        // With cross-fading on, the first color fades out while the second fades in, instead of
        // the second fading in over an opaque first.
        setCrossFadeEnabled(true);
    }

    private static Drawable[] createColors(int oldColor, int newColor) {
        return new Drawable[] { new ColorDrawable(oldColor), new ColorDrawable(newColor) };
    }

    public void startFade() {
        startTransition(duration);
    }

    public void reverseFade() {
        reverseTransition(duration);
    }
}
