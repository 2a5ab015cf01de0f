package com.path.views.helpers;

import android.view.animation.Animation;

/**
 * Adapter that drops the Animation argument. Repeat events are ignored and cannot be overridden.
 */
abstract class Clock$MyAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    Clock$MyAnimationListener()
    {
        super();
    }

    abstract void onAnimationEnd();

    public final void onAnimationEnd(Animation animation)
    {
        onAnimationEnd();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    abstract void onAnimationStart();

    public final void onAnimationStart(Animation animation)
    {
        onAnimationStart();
    }
}
