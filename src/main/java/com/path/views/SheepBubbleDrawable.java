/*
 * An AnimationDrawable that draws its frames in a box above the view's centre, rotated around that
 * centre and scaled about the box's bottom-centre. On creation a 200 ms animator slides it up from
 * one box height below its resting place. When that animator completes, the next draw starts the
 * looping frame animation. It is its own Drawable.Callback, forwarding invalidations and frame
 * scheduling to the view, and it stops itself when drawn while the view is not attached.
 */
package com.path.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

class SheepBubbleDrawable extends AnimationDrawable implements ValueAnimator.AnimatorUpdateListener {
    final SheepPlanetView view;
    private boolean animating = true;
    private final float scaleFactor;
    private final int rotationDegrees;
    private Rect bounds = new Rect();
    private float translationY;

    public SheepBubbleDrawable(SheepPlanetView view, int rotationDegrees, float scaleFactor) {
        this.view = view;
        this.rotationDegrees = rotationDegrees;
        this.scaleFactor = scaleFactor;

        setOneShot(false);
        // The box is centred horizontally on the view, with its bottom edge planetOffset above
        // centerY, and is sheepHeight tall. For example, centre (200, 300), offset 50, height 80
        // and half width 40 give (160, 170, 240, 250).
        bounds.set(
            Math.round(view.centerX - view.sheepHalfWidth),
            Math.round(view.centerY - view.planetOffset - view.sheepHeight),
            Math.round(view.centerX + view.sheepHalfWidth),
            Math.round(view.centerY - view.planetOffset));
        setBounds(bounds);
        // The value runs from 1 to 0, so translationY starts one full bounds height below rest and
        // ends at 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.setInterpolator(SheepPlanetView.overshootInterpolator);
        animator.addUpdateListener(this);
        animator.start();
        setCallback(this);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void draw(Canvas canvas) {
        // When the view is not attached, the frame loop is stopped instead of drawing, so
        // scheduled frames stop posting to it.
        if (!view.attached) {
            stop();
            return;
        }

        int saved = canvas.save();
        canvas.rotate(rotationDegrees, view.centerX, view.centerY);
        // These transforms apply to the drawing in reverse order: first the slide, then scaling
        // about the bottom-centre of the bounds, then rotation about the view centre.
        canvas.scale(scaleFactor, scaleFactor, getBounds().centerX(), getBounds().bottom);
        canvas.translate(0, translationY);
        super.draw(canvas);
        canvas.restoreToCount(saved);

        // The frame loop starts only after the slide-in has finished, and start is skipped while
        // the loop is already running.
        if (view.attached && !animating && !isRunning()) {
            start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        // Completion is detected by the animated fraction, which is exactly 1 on the final update,
        // rather than by the value.
        if (animation.getAnimatedFraction() == 1.0f) {
            animating = false;
        }
        translationY = fraction * bounds.height();
        view.invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (what != null) {
            // Drawable scheduling gives an absolute uptime, but postDelayed needs a delay, so the
            // current uptime is subtracted.
            view.postDelayed(what, when - SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (what != null) {
            view.removeCallbacks(what);
        }
    }
}
