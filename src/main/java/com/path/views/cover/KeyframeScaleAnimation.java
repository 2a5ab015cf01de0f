/*
 * Scales a view through a list of keyframes. xScales and yScales give the scale at each key, and
 * durations give each segment's share of normalized time. Each frame interpolates linearly inside
 * the current segment around a pivot at the view's horizontal center and bottom edge. initialize
 * resets the segment cursor, so each run starts again from the first key.
 */
package com.path.views.cover;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

class KeyframeScaleAnimation extends Animation {
    private final List<Float> xScales;
    private final List<Float> yScales;
    private final List<Float> durations;
    private float elapsedTime;
    private int keyIndex;
    private float pivotX;
    private float pivotY;

    /**
     * Constructor to use when building a KeyframeScaleAnimation animation from code
     *
     */
    public KeyframeScaleAnimation(List<Float> xScales, List<Float> yScales, List<Float> durations, int duration) {
        this.xScales = xScales;
        this.yScales = yScales;
        this.durations = durations;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Moves forward at most one segment per frame and never leaves the last one. Example: with
        // durations [0.3, 0.7] at time 0.4, keyIndex becomes 1, elapsedTime becomes 0.3, and step
        // is 0.1 / 0.7.
        if (keyIndex < durations.size() - 1 && interpolatedTime >= elapsedTime + durations.get(keyIndex)) {
            elapsedTime += durations.get(keyIndex);
            keyIndex++;
        }
        final float startX = xScales.get(keyIndex);
        final float startY = yScales.get(keyIndex);
        // Reads one key beyond the current segment, so xScales and yScales each need one more
        // entry than durations.
        final float endX = xScales.get(keyIndex + 1);
        final float endY = yScales.get(keyIndex + 1);

        final float step = (interpolatedTime - elapsedTime) / durations.get(keyIndex);
        // A segment that starts and ends at 1 returns exactly 1 instead of the interpolated value.
        final float sx = startX == 1.0f && endX == 1.0f ? 1.0f : startX + (endX - startX) * step;
        final float sy = startY == 1.0f && endY == 1.0f ? 1.0f : startY + (endY - startY) * step;
        // A pivot of (0, 0) uses the plain scale form, which scales about the origin anyway.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            transformation.getMatrix().setScale(sx, sy);
        } else {
            transformation.getMatrix().setScale(sx, sy, pivotX, pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
        pivotY = resolveSize(Animation.RELATIVE_TO_SELF, 1.0f, height, parentHeight);
        keyIndex = 0;
        elapsedTime = 0;
    }
}
