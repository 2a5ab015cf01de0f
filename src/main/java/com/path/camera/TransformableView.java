/*
 * An abstract view that adds gesture transforms and press feedback to content whose scale,
 * rotation and translation are stored by subclasses. The gesture methods scale within 0.3 to 3,
 * rotate and translate through the abstract getters and setters, and each one first cancels any
 * press animation. resetTransform animates everything back to scale 1, rotation 0 and the home
 * position, with an overshoot. animatePress moves pressScale between 1 and 0.95 and invalidates
 * the view on each frame.
 */
package com.path.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.path.common.util.Logger;

abstract class TransformableView extends View {

    /**
     * The current press shrink factor: 1 at rest and 0.95 when fully pressed. It is written by the
     * press animation and its listener.
     */
    float pressScale = 1.0f;

    ValueAnimator pressAnimator;
    boolean pressed = false;
    ValueAnimator resetAnimator;

    TransformableView(Context context) {
        super(context);
    }

    abstract float getScale();

    abstract float getContentRotation();

    abstract float getContentX();

    abstract float getContentY();

    abstract float getHomeX();

    abstract float getHomeY();

    abstract void setTranslation(float x, float y);

    abstract void drawContent(Canvas canvas, boolean flip);

    abstract boolean onTouch(MotionEvent motionEvent);

    abstract float pointerDistance(MotionEvent event);

    abstract boolean applyScale(float newScale);

    abstract boolean applyRotation(float newRotation);

    void resetTransform() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
        float scale = getScale();
        // Brings the angle into the 0 to 360 range for inputs above -360; for example, -90 becomes
        // 270.
        float rotation = (getContentRotation() + 360f) % 360f;
        float startX = getContentX();
        float startY = getContentY();
        float homeX = getHomeX();
        float homeY = getHomeY();
        Logger.debug("reset matrix scale %f rotation %f", scale, rotation);
        resetAnimator = ValueAnimator.ofFloat(0f, 1f);
        resetAnimator.setInterpolator(new OvershootInterpolator());
        resetAnimator.setDuration(200);
        resetAnimator.addUpdateListener(animator -> applyResetFrame(scale, rotation, homeX, startX, homeY, startY, animator));
        resetAnimator.start();
    }

    private void applyResetFrame(float scale, float rotation, float homeX, float startX, float homeY, float startY, ValueAnimator animator) {
        float fraction = (float) animator.getAnimatedValue();
        // Scale moves linearly from its start toward 1. The overshoot interpolator briefly pushes
        // the fraction past 1, so all values go slightly beyond their targets.
        applyScale(scale - ((scale - 1f) * fraction));
        // rotate back towards 0 along the shorter direction
        if (rotation > 180f) {
            // Example: 300 degrees at fraction 0.5 gives 330, heading toward 360, which is the
            // same angle as 0.
            applyRotation(rotation + ((360f - rotation) * fraction));
        } else {
            // Example: 90 degrees at fraction 0.5 gives 45.
            applyRotation(rotation * (1f - fraction));
        }
        setTranslation(startX + ((homeX - startX) * fraction), startY + ((homeY - startY) * fraction));
    }

    void scaleTo(float pinchRatio) {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        // Example: a scale of 2.5 with a pinch ratio of 1.5 gives 3.75, which is clamped to 3.
        float newScale = Math.max(0.3f, Math.min(3f, getScale() * pinchRatio));
        applyScale(newScale);
    }

    void rotateBy(float deltaAngle) {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        applyRotation(getContentRotation() + deltaAngle);
    }

    void translateBy(float deltaX, float deltaY) {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        setTranslation(getContentX() + deltaX, getContentY() + deltaY);
    }

    void animatePress(boolean pressed) {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        // A release with no press in progress does nothing, so a release animation can only follow
        // a press.
        if (!pressed && !this.pressed) {
            return;
        }
        this.pressed = pressed;
        // Each run starts from the full start value rather than the current pressScale, so an
        // interrupted animation restarts from 1 or 0.95.
        pressAnimator = ValueAnimator.ofFloat(pressed ? new float[]{1f, 0.95f} : new float[]{0.95f, 1f});
        pressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pressAnimator.setDuration(200);
        pressAnimator.addUpdateListener(this::onPressFrame);
        pressAnimator.addListener(new PressAnimationListener(TransformableView.this, pressed));
        pressAnimator.start();
    }

    private void onPressFrame(ValueAnimator animation) {
        pressScale = (float) pressAnimator.getAnimatedValue();
        invalidate();
    }

}
