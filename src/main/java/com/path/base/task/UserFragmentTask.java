package com.path.base.task;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A {@link FragmentAwareTask} started from a screen the user is looking at; its result is dropped
 * once that screen is gone.
 */
public abstract class UserFragmentTask<T> extends FragmentAwareTask<T> {
    protected UserFragmentTask(Fragment fragment) {
        super(fragment);
    }

    protected UserFragmentTask(Fragment fragment, String progressMessage) {
        super(fragment, progressMessage);
    }

    protected UserFragmentTask(Activity activity) {
        super(activity);
    }

    protected UserFragmentTask(Activity activity, String progressMessage) {
        super(activity, progressMessage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dispatchStart();
    }

    /**
     * Called on the main thread as the task starts, before the background work.
     */
    protected void dispatchStart() {
    }
}
