/*
 * Callback interface that reports a change of bounds as four integers.
 */
package com.path.base.views.listeners;

public interface BoundsChangedListener {
    public abstract void onBoundsChanged(int i, int j, int k, int h);
}
