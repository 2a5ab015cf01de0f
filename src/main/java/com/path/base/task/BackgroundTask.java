package com.path.base.task;

import android.app.Activity;

/**
 * A {@link FragmentAwareTask} tied to no screen: its result is always delivered.
 */
public abstract class BackgroundTask<T> extends FragmentAwareTask<T> {
    protected BackgroundTask() {
        super((Activity) null);
    }
}
