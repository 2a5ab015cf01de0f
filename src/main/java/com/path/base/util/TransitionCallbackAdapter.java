/*
 * Adapts TransitionCallbacks to Android's Transition.TransitionListener by forwarding each of the
 * five events unchanged to the owner's matching protected hook. It can call those hooks because
 * both classes share the package.
 */
package com.path.base.util;

import android.transition.Transition;

class TransitionCallbackAdapter implements Transition.TransitionListener {
    /**
     * The owner whose hooks receive every event.
     */
    final TransitionCallbacks owner;

    TransitionCallbackAdapter(TransitionCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        owner.onTransitionStart(transition);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        owner.onTransitionEnd(transition);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        owner.onTransitionCancel(transition);
    }

    @Override
    public void onTransitionPause(Transition transition) {
        owner.onTransitionPause(transition);
    }

    @Override
    public void onTransitionResume(Transition transition) {
        owner.onTransitionResume(transition);
    }
}
