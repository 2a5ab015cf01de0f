/*
 * Type evaluator that blends two rectangles edge by edge for ObjectAnimator. It returns a new Rect
 * on every call, so the animator's start and end rects are never modified. The host reference is
 * stored but not read.
 */
package com.path.base.activities;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class TransitionRectEvaluator implements TypeEvaluator {
    final PhotoTransitionFragment host;

    TransitionRectEvaluator(PhotoTransitionFragment host) {
        this.host = host;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateRect(fraction, (Rect)startValue, (Rect)endValue);
    }

    public Rect interpolateRect(float fraction, Rect startRect, Rect endRect) {
        return new Rect(
                interpolateInt(startRect.left, endRect.left, fraction),
                interpolateInt(startRect.top, endRect.top, fraction),
                interpolateInt(startRect.right, endRect.right, fraction),
                interpolateInt(startRect.bottom, endRect.bottom, fraction));
    }

    public int interpolateInt(int start, int end, float fraction) {
        // The result is truncated toward zero: start 10 and end 20 at fraction 0.55 give 15.5,
        // stored as 15.
        return (int)(start + fraction * (end - start));
    }
}
