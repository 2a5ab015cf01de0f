package com.path.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

import com.path.base.util.ThreadUtil;

/**
 * This TransitionDrawable takes multiple drawables (layers) and performs a smooth transition between
 * them in a cycle.
 *
 * Unlike {@link android.graphics.drawable.TransitionDrawable}, {@code duration} refers to the amount
 * of time to spend transitioning to the next drawable. {@code interval} is the amount of time which
 * must elapse before beginning the transition.
 *
 * @see com.path.graphics.FadingImageLoader
 */
public class CyclicTransitionDrawable extends LayerDrawable implements Drawable.Callback {
    /**
     * Start alpha of the transitioning drawable
     */
    private int startAlpha;

    /**
     * End alpha of the transitioning drawable
     */
    private int endAlpha;

    /**
     * Beginning of the transition
     */
    private long startTime;

    /**
     * Total duration of the transition
     */
    private long duration;

    /**
     * Delay before starting the transition animation
     */
    private long interval;

    /**
     * Current alpha used for drawing the top drawable
     */
    private int currentAlpha = 0;

    /**
     * The array of drawables to cycle through
     */
    private Drawable[] drawables;

    /**
     * Index of the current drawable to draw
     */
    private int currentIndex;

    /**
     * Optional listener notified after a pending drawable has been swapped in.
     */
    private TransitionListener listener;

    /**
     * The drawable which will be cycled into the next transition cycle.
     */
    private Drawable pendingDrawable;

    /**
     * State of the transition between the drawables
     */
    TransitionState state;

    /**
     * The same runnable is posted after every pause; it only acts while the state is still PAUSED.
     */
    private final Runnable transitionRunnable= new TransitionPendingRunnable(this);


    public CyclicTransitionDrawable(Drawable[] layers) {
        super(layers);
        // Keeps the same array passed to LayerDrawable, so swapping a pending drawable replaces
        // the layer in place.
        drawables = layers;
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are in milliseconds; a transition of 400 and pause of 2000 fades for 0.4 s
     * every 2.4 s.
     */
    public void startTransition(final int transition, final int pause) {
        startAlpha = 0;
        endAlpha = 255;
        duration = transition;
        interval = pause;
        startTime = SystemClock.uptimeMillis();
        // Starts paused on layer 0; the first fade begins only when the posted runnable fires
        // after the pause.
        state = TransitionState.PAUSED;
        currentIndex = 0;

        ThreadUtil.postDelayed2(transitionRunnable, interval);

        invalidateSelf();
    }

    /**
     * Marks this drawable such that the next cycle automatically replaces the transitioned layer
     */
    public void setPendingDrawable(Drawable d) {
        pendingDrawable = d;
    }

    /**
     * Replaces the layer about to fade in and gives it the current layer's bounds, since it was
     * never laid out.
     */
    private synchronized void swapPendingDrawable() {
        final int next = nextIndex();
        drawables[next] = pendingDrawable;
        drawables[next].setBounds(drawables[currentIndex].getBounds());
        pendingDrawable = null;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;

        // Leaving TRANSITION_PENDING restarts the clock so the fade is measured from the first
        // frame drawn.
        switch (state) {
            case STARTING:
                state = TransitionState.RUNNING;
                done = false;
                break;

            case TRANSITION_PENDING:
                startTime = SystemClock.uptimeMillis();
                state = TransitionState.RUNNING;
                done = false;
                break;

            case RUNNING:
                // do nothing
                break;

            case PAUSED:
                break;
        }

        // While PAUSED this still updates currentAlpha, but it is only used once the state is
        // RUNNING.
        if (startTime >= 0) {
            // For example, 200 ms into a 400 ms fade gives 0.5 and an alpha of 127.
            float normalized = (float) (SystemClock.uptimeMillis() - startTime) / duration;
            done = normalized >= 1.0f;
            normalized = Math.min(normalized, 1.0f);
            currentAlpha = (int) (startAlpha + normalized * (endAlpha - startAlpha));
        }

        if (state == TransitionState.RUNNING) {
            final int next = nextIndex();
            final Drawable from = drawables[currentIndex];
            final Drawable to = drawables[next];

            // Alpha is restored to 255 after drawing because the layers are shared and drawn at
            // full opacity when idle.
            from.setAlpha(255 - currentAlpha);
            from.draw(canvas);
            from.setAlpha(0xFF);

            if (currentAlpha > 0) {
                to.setAlpha(currentAlpha);
                to.draw(canvas);
                to.setAlpha(0xFF);
            }

            // Advances to the new layer, pauses, and schedules the next fade one interval later.
            if (done) {
                currentIndex = next;
                startTime = SystemClock.uptimeMillis();
                state = TransitionState.PAUSED;

                // The listener is told only when a pending drawable was swapped in, not after
                // every fade.
                if (pendingDrawable != null) {
                    swapPendingDrawable();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                ThreadUtil.postDelayed2(transitionRunnable, interval);
            }
        } else {
            drawables[currentIndex].draw(canvas);
        }

        // Keeps redrawing each frame during a fade; while paused, only the runnable triggers the
        // next redraw.
        if (state != TransitionState.PAUSED) {
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Every layer shares the drawable's full bounds so they overlap exactly during a fade.
        for (int i=0; i<drawables.length; i++) {
            drawables[i].setBounds(bounds);
        }
    }

    private int nextIndex() {
        int n = currentIndex + 1;
        // Wraps to 0 after the last layer, so the layers repeat in a cycle.
        return n < drawables.length ? n : 0;
    }

    public enum TransitionState {
        // switches to RUNNING on the next draw without resetting the start time
        STARTING,

        // no transition occurring; waiting for timer to expire at which point we'll change state to transition_pending
        PAUSED,

        // timer has expired, indicating that we should begin the transition to the next drawable
        TRANSITION_PENDING,

        // fading from the current drawable to the next one
        RUNNING
    }

}
