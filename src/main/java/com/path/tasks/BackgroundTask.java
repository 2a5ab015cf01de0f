package com.path.tasks;

import android.app.Activity;

/**
 * The older task callbacks: onSuccess and onFailure run on the main thread after the result or
 * failure, then onFinally; dialog, cancel and error handling are those of the base task.
 */
public abstract class BackgroundTask<T> extends com.path.base.tasks.BackgroundTask<T> {
    public BackgroundTask(Activity activity) {
        super(activity);
    }

    public BackgroundTask(Activity activity, String message) {
        super(activity, message);
    }

    public BackgroundTask(Activity activity, String message, boolean showErrorToast) {
        super(activity, message, showErrorToast);
    }

    @Override
    public void onResult(T result) {
        super.onResult(result);
        onSuccess(result);
    }

    @Override
    public void onException(Throwable throwable) {
        super.onException(throwable);
        onFailure(throwable);
    }

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable throwable) {
    }
}
