/*
 * Fragment-bound task base whose canceller, when called, sets a cancelled flag that subclasses can
 * check.
 */
package com.path.base.fragments;

import android.support.v4.app.Fragment;

import com.path.base.task.FragmentAwareTask;

public abstract class CancellableFragmentTask<T> extends FragmentAwareTask<T> {
    protected CancellableFragmentTask(Fragment fragment) {
        super(fragment, null);
    }

    public Cancellable getCanceller() {
        return canceller;
    }

    private void markCancelled2() {
        this.cancelled = true;
    }

    protected boolean cancelled = false;
    /**
     * Cancelling works one way only: nothing here resets the flag to false.
     */
    public Cancellable canceller = () -> markCancelled2();
}
