/*
 * Relays a child drawable's callbacks to the owning SpinnerDrawable, so invalidation and scheduled
 * frames of any drawable given this callback go through the owner's own callback, whatever
 * drawable argument arrives.
 */
package com.path.views;

import android.graphics.drawable.Drawable;

class DrawableCallbackDelegate implements Drawable.Callback {
    final SpinnerDrawable owner;

    DrawableCallbackDelegate(SpinnerDrawable instance) {
        owner = instance;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        owner.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
        owner.scheduleSelf(runnable, l);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        owner.unscheduleSelf(runnable);
    }
}
