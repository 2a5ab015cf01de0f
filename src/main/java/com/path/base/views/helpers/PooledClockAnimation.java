/*
 * Reusable wrapper around one ClockHandAnimation, built once in the constructor. It acts as that
 * animation's listener and forwards each callback to the listener supplied for the current use.
 * start sets the angles and that listener, and cleanup drops the listener so a later use does not
 * report to an earlier caller.
 */
package com.path.base.views.helpers;

import android.view.animation.Animation;

import com.path.base.pools.BaseObjectPool;

public class PooledClockAnimation extends BaseObjectPool.Poolable implements Animation.AnimationListener {

    final ClockAnimationPool pool;
    private Animation.AnimationListener listener;
    private final ClockHandAnimation animation;

    protected PooledClockAnimation(ClockAnimationPool pool, BaseObjectPool objectPool) {
        super(pool, objectPool);
        this.pool = pool;
        this.animation = new ClockHandAnimation();
        this.animation.setAnimationListener(this);
        // Fill after keeps the hand at its final angle once the animation ends instead of snapping
        // back to the start.
        this.animation.setFillAfter(true);
        this.animation.setFillEnabled(true);
        this.animation.setInterpolator(Clock.interpolator);
    }

    /**
     * Only configures the animation; nothing plays until the caller applies getAnimation() to a
     * view.
     */
    public PooledClockAnimation start(final float fromDegrees, final float toDegrees, final float millisPerCircle, Animation.AnimationListener listener) {
        animation.setAngles(fromDegrees, toDegrees, millisPerCircle);
        this.listener = listener;
        return this;
    }

    public Animation getAnimation() {
        return animation;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void cleanup() {
        listener = null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // listener is null before the first start and after cleanup, and callbacks are then
        // dropped.
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }
}
