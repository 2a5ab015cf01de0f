package com.path.base.tasks;

/**
 * onResult or onException, unless cancelled, then onFinally, are called on the main thread.
 */
public interface BackgroundRunnableCallbacks<T> {
    void onResult(T result);
    void onException(Throwable throwable);
    void onFinally();
    /**
     * Executed just before background work starts. If it returns true, callbacks won't be called
     */
    boolean isCancelled();
}
