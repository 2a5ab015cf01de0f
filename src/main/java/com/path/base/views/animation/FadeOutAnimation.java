/*
 * Fades an ImageView out by writing its alpha directly on each frame rather than through the
 * Transformation. It listens to itself, so the start callback makes the view opaque and visible
 * and the end callback hides it. isRunning reports the flag held between those two callbacks.
 */
package com.path.base.views.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FadeOutAnimation extends Animation implements Animation.AnimationListener {
    boolean animationRunning = false;
    ImageView imageView;

    public FadeOutAnimation(ImageView imageView, int delay, int duration) {
        this.imageView = imageView;
        setDuration(duration);
        setStartOffset(delay); //in ms
        setFillAfter(true);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(this);
    }

    @Override
    protected void applyTransformation(float progress, Transformation transformation) {
        // Progress is the interpolated fraction from 0 to 1, so 0.5 gives 255 - 127 = 128 after
        // the cast truncates, and 1 gives fully transparent.
        imageView.setAlpha(255 - (int) (255.0 * progress));
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animationRunning = true;
        imageView.setAlpha(255);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationRunning = false;
        // Detaching and resetting lets the same instance be started again; INVISIBLE then keeps
        // the view hidden even though fillAfter is set.
        imageView.clearAnimation();
        reset();
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public boolean isRunning() {
        return animationRunning;
    }

}
