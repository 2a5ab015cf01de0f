package com.path.base.tasks;

import android.app.Activity;

/**
 * A {@link BackgroundTask} whose subclasses take the result in onSuccess, a failure in onError and
 * the end of every run in onFinished.
 */
public abstract class ActivityBoundTask<T> extends BackgroundTask<T> {
    public ActivityBoundTask(Activity activity, String message) {
        super(activity, message);
    }

    public ActivityBoundTask(Activity activity, String message, boolean showErrorToast) {
        super(activity, message, showErrorToast);
    }

    @Override
    public final void onResult(T result) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
        super.onResult(result);
    }

    @Override
    public final void onException(Throwable throwable) {
        onError(throwable);
    }

    public void onError(Throwable throwable) {
        super.onException(throwable);
    }

    @Override
    public final void onFinally() {
        onFinished();
    }

    public void onFinished() {
        super.onFinally();
    }
}
