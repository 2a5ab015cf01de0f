/*
 * Keeps a running flag based on the transition events it receives and forwards each event to an
 * optional delegate. The delegate is dropped after an end or a cancel, so it serves at most until
 * the current transition finishes.
 */
package com.path.base.util;

import android.transition.Transition;

public class TransitionStateTracker extends TransitionCallbacks {

    /**
     * True from a start or resume until the next end, cancel or pause.
     */
    private boolean running = false;
    private TransitionCallbacks delegate = null;


    public boolean isRunning() {
        return running;
    }

    public void setDelegate(TransitionCallbacks callbacks) {
        this.delegate = callbacks;
    }

    public void clearDelegate() {
        this.delegate = null;
    }

    @Override
    protected void onTransitionStart(Transition transition) {
        running = true;
        if (delegate != null) {
            delegate.onTransitionStart(transition);
        }
    }

    @Override
    protected void onTransitionEnd(Transition transition) {
        // Forwards first and clears afterwards, so the delegate still receives this end event.
        running = false;
        if (delegate != null) {
            delegate.onTransitionEnd(transition);
        }
        clearDelegate();
    }

    @Override
    protected void onTransitionCancel(Transition transition) {
        running = false;
        if (delegate != null) {
            delegate.onTransitionCancel(transition);
        }
        clearDelegate();
    }

    @Override
    protected void onTransitionPause(Transition transition) {
        // A paused transition counts as not running, and the delegate is kept for a later resume.
        running = false;
        if (delegate != null) {
            delegate.onTransitionPause(transition);
        }
    }

    @Override
    protected void onTransitionResume(Transition transition) {
        running = true;
        if (delegate != null) {
            delegate.onTransitionResume(transition);
        }
    }
}
