package com.path.base.views.helpers;

import android.view.animation.Animation;

// Forwards animation start and end events to onStart() and onEnd(); repeat events are ignored.
abstract class BaseAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationStart(Animation animation) {
        onStart();
    }
    @Override
    public final void onAnimationEnd(Animation animation) {
        onEnd();
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {}

    /**
     * Subclasses get no Animation argument; these hooks are package-private and the forwarding
     * methods are final.
     */
    abstract void onStart();
    abstract void onEnd();
}
