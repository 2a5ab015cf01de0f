package com.path.base.tasks;

import android.app.Activity;

import com.path.base.task.ActivityTask;

/**
 * An {@link ActivityTask} that shows no progress and no error toast; onDone follows every run.
 */
public abstract class SimpleActivityTask<T> extends ActivityTask<T> {
    public SimpleActivityTask(Activity activity) {
        super(activity, false);
    }

    @Override
    protected void onFinish() {
        onDone();
    }

    protected void onDone() {
    }
}
