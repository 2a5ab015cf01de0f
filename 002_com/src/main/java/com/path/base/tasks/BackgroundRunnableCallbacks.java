package com.path.base.tasks;

/**
 * onSuccess or onError, then onComplete, are called on the main thread unless cancelled.
 */
public interface BackgroundRunnableCallbacks<T> {
    void onSuccess(T result);
    void onError(Throwable throwable);
    void onComplete();
    /**
     * Executed just before background work starts. If it returns true, callbacks won't be called
     */
    boolean isCancelled();
}
