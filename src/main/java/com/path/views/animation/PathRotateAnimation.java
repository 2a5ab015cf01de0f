package com.path.views.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Rotation about the centre of an area of a given size, set up in a chain (fromDegrees(..).toDegrees(..)...) and
 * started with startWithSize. Its transformation can be applied by hand, for a view that draws the rotated bitmap
 * itself.
 */
public class PathRotateAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;

    public PathRotateAnimation fromDegrees(float degrees) {
        fromDegrees = degrees;
        return this;
    }

    public PathRotateAnimation toDegrees(float degrees) {
        toDegrees = degrees;
        return this;
    }

    public PathRotateAnimation duration(long duration) {
        setDuration(duration);
        return this;
    }

    public PathRotateAnimation interpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
        return this;
    }

    /**
     * Turns about the centre of a width x height area, from the next frame on.
     */
    public void startWithSize(int width, int height) {
        initialize(width, height, width, height);
        pivotX = width / 2.0f;
        pivotY = height / 2.0f;
        start();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, from -135 to 0 at 0.5 gives -67.5 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        t.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
