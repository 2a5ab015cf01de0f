/*
 * TransitionDrawable that runs its own two-layer fade. Layer 1 fades from 0 up to a configurable
 * ceiling alpha rather than to 255, and a running fade can be reversed. startTransition and
 * reverseTransition only set the endpoints and put state to 0. draw then stamps the start time on
 * the next frame, interpolates currentAlpha linearly on each frame and keeps invalidating until
 * the target is reached.
 */
package com.path.talk.views;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;

public class CrossFadeDrawable extends TransitionDrawable {
    private int fromAlpha;
    private int toAlpha;
    /**
     * The ceiling alpha for layer 1. setAlpha and getAlpha read and write this ceiling rather than
     * the drawable's drawing opacity.
     */
    private int alpha;

    private int durationMs;
    private boolean reversed;
    private int transitionDuration;
    private long startTime;
    private int currentAlpha = 0;

    // 0 = transition about to start, 1 = running, 2 = finished
    private int state = 2;

    public CrossFadeDrawable(Drawable[] drawables, int alpha) {
        super(drawables);
        this.alpha = alpha;
    }

    @Override
    public void startTransition(int durationMillis) {
        fromAlpha = 0;
        toAlpha = alpha;
        currentAlpha = 0;
        transitionDuration = durationMillis;
        durationMs = transitionDuration;
        reversed = false;
        state = 0;
        invalidateSelf();
    }

    @Override
    public void resetTransition() {
        currentAlpha = 0;
        state = 2;
        invalidateSelf();
    }

    @Override
    public void reverseTransition(int duration) {
        long now = SystemClock.uptimeMillis();

        // If the previous fade has already finished, a new fade starts from its end point in the
        // opposite direction.
        if (now - startTime > durationMs) {
            if (toAlpha == 0) {
                fromAlpha = 0;
                toAlpha = alpha;
                currentAlpha = 0;
                reversed = false;
            } else {
                fromAlpha = alpha;
                toAlpha = 0;
                currentAlpha = fromAlpha;
                reversed = true;
            }

            transitionDuration = duration;
            durationMs = transitionDuration;
            state = 0;
            invalidateSelf();
            return;
        }

        // Mid-fade, the direction flips from the current alpha. For example, 120 ms into a 300 ms
        // fade-in, reversing fades back to 0 over those 120 ms.
        reversed = !reversed;

        fromAlpha = currentAlpha;
        toAlpha = reversed ? 0 : alpha;

        durationMs = (int) (reversed ? now - startTime :
                transitionDuration - (now - startTime));

        // The start time is stamped again on the next draw, so the shortened duration counts from
        // then.
        state = 0;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;

        switch (state) {
            case 0:
                // Time spent before the first draw is not counted, because the start is stamped
                // here.
                startTime = SystemClock.uptimeMillis();
                done = false;
                state = 1;
                break;

            case 1:
                if (startTime >= 0) {
                    // Alpha follows elapsed time linearly. From 0 to 242 over 300 ms, at 150 ms
                    // normalized is 0.5 and currentAlpha is 121.
                    float normalized = (float)
                            (SystemClock.uptimeMillis() - startTime) / durationMs;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);

                    currentAlpha = (int) (fromAlpha + (toAlpha - fromAlpha) * normalized);
                }
                break;

            default:
                done = true;
                break;
        }

        int alpha = this.currentAlpha;

        boolean crossFade = isCrossFadeEnabled();

        Drawable d1 = getDrawable(0);
        Drawable d2 = getDrawable(1);

        // At rest, layer 0 is drawn only when cross-fade is off or alpha is 0. Layer 1 is drawn
        // only once it has reached the ceiling, so a reversed fade ends showing layer 0 alone.
        if (done) {
            if (!crossFade || alpha == 0) {
                d1.draw(canvas);
            }

            if (alpha == this.alpha) {
                d2.draw(canvas);
            }
            return;
        }

        if (crossFade) {
            // The old layer fades as 255 minus the new layer's alpha, so the two move in opposite
            // directions.
            d1.setAlpha(255 - alpha);
        }

        d1.draw(canvas);

        if (crossFade) {
            // Each layer's alpha is set back to the ceiling after drawing, so the per-frame value
            // does not linger.
            d1.setAlpha(this.alpha);
        }

        if (alpha > 0) {
            d2.setAlpha(alpha);
            d2.draw(canvas);
            d2.setAlpha(this.alpha);
        }

        if (!done) {
            // Requests another frame until the fade reaches its target.
            invalidateSelf();
        }
    }
}
