package com.path.base.views;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

final class RectEvaluator implements TypeEvaluator {

    /**
     * This function returns the result of linearly interpolating the start and
     * end Rect values, with <code>fraction</code> representing the proportion
     * between the start and end values. The calculation is a simple parametric
     * calculation on each of the separate components in the Rect objects
     * (left, top, right, and bottom).
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start Rect
     * @param endValue   The end Rect
     * @return A linear interpolation between the start and end values, given the
     *         <code>fraction</code> parameter.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect start = (Rect) startValue;
        Rect end = (Rect) endValue;
        return interpolateRect(fraction, start, end);
    }

    public Rect interpolateRect(float fraction, Rect start, Rect end) {
        int left = interpolateInt(start.left, end.left, fraction);
        int top = interpolateInt(start.top, end.top, fraction);
        int right = interpolateInt(start.right, end.right, fraction);
        int bottom = interpolateInt(start.bottom, end.bottom, fraction);
        // A new Rect is returned for each frame.
        return new Rect(left, top, right, bottom);
    }

    /**
     * Truncates toward zero. Start 100, end 200 and fraction 0.25 give 125; fraction 0.333 gives
     * 133.
     */
    public int interpolateInt(int start, int end, float fraction) {
        return (int)(start + (fraction * (end - start)));
    }
}
