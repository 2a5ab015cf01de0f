/*
 * Delayed task posted after each pause. If the drawable is still PAUSED, it marks the transition
 * pending and invalidates, so the next draw starts the fade.
 */
package com.path.graphics;

class TransitionPendingRunnable implements Runnable {
    final CyclicTransitionDrawable drawable;

    TransitionPendingRunnable(CyclicTransitionDrawable dr) {
        drawable = dr;
    }

    @Override
    public void run() {
        if (drawable.state == CyclicTransitionDrawable.TransitionState.PAUSED) {
            drawable.state = CyclicTransitionDrawable.TransitionState.TRANSITION_PENDING;
            drawable.invalidateSelf();
        }
    }
}
