/*
 * Animates a view's translation from a start offset to an end offset on each axis. Each endpoint
 * is stored as a type and value pair, such as ABSOLUTE pixels or a fraction of the view or parent
 * size. initialize turns each pair into pixels once the framework supplies the sizes.
 * applyTransformation then interpolates between those pixel values every frame, writes the result
 * into the transformation matrix and records it for the getters. The value setters change a raw
 * endpoint and reset the animation so it is resolved again.
 */
package com.path.views.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathTranslateAnimation extends Animation {

    /**
     * Pixel endpoints resolved by initialize; they stay at 0 until the framework has called it.
     */
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;

    /**
     * Last position written by applyTransformation, read through getCurrentX and getCurrentY.
     */
    private float currentX;
    private float currentY;

    private int fromXType = Animation.ABSOLUTE;
    private int toXType = Animation.ABSOLUTE;
    private int fromYType = Animation.ABSOLUTE;
    private int toYType = Animation.ABSOLUTE;

    /**
     * Raw endpoint values, read according to the matching type field, so 0.5 with RELATIVE_TO_SELF
     * means half the view's own size.
     */
    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;
    private float fromYValue = 0.0f;
    private float toYValue = 0.0f;

    @SuppressWarnings("unused")
    public PathTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        fromXValue = fromX;
        toXValue = toX;
        fromYValue = fromY;
        toYValue = toY;

        fromXType = ABSOLUTE;
        toXType = ABSOLUTE;
        fromYType = ABSOLUTE;
        toYType = ABSOLUTE;
    }

    @SuppressWarnings("unused")
    public PathTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                              int fromYType, float fromYValue, int toYType, float toYValue) {
        this.fromXValue = fromXValue;
        this.toXValue = toXValue;
        this.fromYValue = fromYValue;
        this.toYValue = toYValue;

        this.fromXType = fromXType;
        this.toXType = toXType;
        this.fromYType = fromYType;
        this.toYType = toYType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        currentX = fromX;
        currentY = fromY;
        // Equal endpoints keep the start value; otherwise the position is linear in interpolated
        // time, so fromX 0, toX 100 at time 0.25 gives 25.
        if (fromX != toX) {
            currentX = fromX + ((toX - fromX) * interpolatedTime);
        }
        if (fromY != toY) {
            currentY = fromY + ((toY - fromY) * interpolatedTime);
        }
        // setTranslate replaces the whole matrix, so the translation is set absolutely each frame
        // rather than added to the previous frame.
        t.getMatrix().setTranslate(currentX, currentY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // X endpoints resolve against the view and parent widths and Y endpoints against the
        // heights; RELATIVE_TO_SELF 0.5 on a 200 px wide view gives 100.
        fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        toX = resolveSize(toXType, toXValue, width, parentWidth);
        fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
        toY = resolveSize(toYType, toYValue, height, parentHeight);
    }

    @SuppressWarnings("unused")
    public void setFromXValue(float fromXValue) {
        if (this.fromXValue != fromXValue) {
            this.fromXValue = fromXValue;
            reset();
        }
    }

    @SuppressWarnings("unused")
    public void setToXValue(float toXValue) {
        if (this.toXValue != toXValue) {
            this.toXValue = toXValue;
            reset();
        }
    }

    @SuppressWarnings("unused")
    public void setFromYValue(float fromYValue) {
        if (this.fromYValue != fromYValue) {
            this.fromYValue = fromYValue;
            reset();
        }
    }

    @SuppressWarnings("unused")
    public void setToYValue(float toYValue) {
        if (this.toYValue != toYValue) {
            this.toYValue = toYValue;
            reset();
        }
    }

    @SuppressWarnings("unused")
    public float getCurrentX() {
        return currentX;
    }

    @SuppressWarnings("unused")
    public float getCurrentY() {
        return currentY;
    }
}
