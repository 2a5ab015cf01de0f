/*
 * Base class with five no-op hooks that subclasses override to react to transition events.
 * getTransitionListener exposes them through one lazily created adapter per instance, or returns
 * null below KitKat.
 */
package com.path.base.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

public class TransitionCallbacks {
    private Transition.TransitionListener transitionListener;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Transition.TransitionListener getTransitionListener() {
        if (TransitionHelper.SUPPORTS_TRANSITIONS) {
            // The adapter is created once per instance and reused, so repeated calls return the
            // same listener.
            return transitionListener != null ? transitionListener : (transitionListener = new TransitionCallbackAdapter(this));
        } else {
            return null;
        }
    }

    protected void onTransitionStart(Transition transition) {}
    protected void onTransitionEnd(Transition transition) {}
    protected void onTransitionCancel(Transition transition) {}
    protected void onTransitionPause(Transition transition) {}
    protected void onTransitionResume(Transition transition) {}
}
