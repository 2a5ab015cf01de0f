package com.path.views.helpers;

import android.view.animation.Animation;

import com.path.base.pools.BaseObjectPool;

import java.util.Calendar;

/**
 * Pooled wrapper that reuses one HandAnimation and forwards its callbacks to whichever listener
 * was set last.
 */
public class Clock$HandAnimationPool$HandAnimationInstance extends BaseObjectPool.Poolable
    implements android.view.animation.Animation.AnimationListener
{

    final Clock$HandAnimationPool pool;
    private final Clock$HandAnimation animation = new Clock$HandAnimation();
    private android.view.animation.Animation.AnimationListener listener;

    protected Clock$HandAnimationPool$HandAnimationInstance(Clock$HandAnimationPool handanimationpool, BaseObjectPool baseobjectpool)
    {
        super(handanimationpool, baseobjectpool);
        pool = handanimationpool;
        animation.setAnimationListener(this);
        // Fill-after keeps the hand at its end angle once the animation finishes.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(Clock.interpolator);
    }

    public Clock$HandAnimationPool$HandAnimationInstance start(float startAngle, float endAngle, Calendar calendar, float duration, android.view.animation.Animation.AnimationListener animationlistener)
    {
        animation.setRange(startAngle, endAngle, duration, calendar);
        listener = animationlistener;
        return this;
    }

    public Animation getAnimation()
    {
        return animation;
    }

    @Override
    public void release()
    {
        super.release();
    }

    @Override
    protected void cleanup()
    {
        // Clearing the listener keeps late callbacks from a pooled instance away from the clock.
        listener = null;
    }

    @Override
    public void onAnimationStart(Animation anim)
    {
        // Read once so a concurrent cleanup cannot null the listener between the check and the
        // call.
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationStart(anim);
        }
    }

    @Override
    public void onAnimationEnd(Animation anim)
    {
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationEnd(anim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim)
    {
        android.view.animation.Animation.AnimationListener current = listener;
        if (current != null)
        {
            current.onAnimationRepeat(anim);
        }
    }
}
