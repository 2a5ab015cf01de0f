/*
 * Runs an abstract fetch() on an injected Executor, keeps its result or error, and hands that
 * outcome to registered listeners on the UI thread. The result, error, fetching flag, listener
 * list and current BackgroundFetcher are all guarded by lock. prefetch starts a run only when none
 * is in progress and no result is held, so after a success it does nothing until cancel or
 * setResult clears the way. An error leaves the result null, so the next prefetch retries.
 * Listeners added later are handed whatever is already stored.
 */
package com.path.util.network;

import com.google.inject.Inject;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * A simple prefetcher that will never prefetch if there is already a fetched result.
 * <p/>
 * The fetch runs on a background thread.
 * <p/>
 * Listeners will be notified if there is new data.
 *
 * @param <T> Type of the result that is returned by {@link #fetch()}.
 */
public abstract class WebServicePrefetcher<T> {
    private T fetchedResult;
    private Throwable lastError;
    private final List<PrefetchListener<T>> listeners = Lists.newArrayList();
    private final Executor executor;
    /**
     * True from prefetch until the current fetcher's finish step runs or cancel is called. It is
     * package-private so BackgroundFetcher can clear it.
     */
    boolean fetching;
    private BackgroundFetcher backgroundFetcher;
    final Object lock = new Object();

    @Inject
    public WebServicePrefetcher(Executor executor) {
        this.executor = executor;
    }

    /**
     * Marks the running fetcher as cancelled so its pending delivery and finish steps do nothing,
     * then clears the stored result and error.
     */
    public WebServicePrefetcher<T> cancel() {
        synchronized (lock) {
            if (backgroundFetcher != null) {
                backgroundFetcher.cancel();
            }
            setResult(null, null);
            fetching = false;
            return this;
        }
    }

    public WebServicePrefetcher<T> prefetch() {
        BackgroundFetcher f;
        synchronized (lock) {
            if (fetching) {
                Ln.d("Fetching in progress. Ignoring prefetch call.");
                return this;
            }
            if (fetchedResult != null) {
                Ln.d("A successful result has been retrieved. Ignoring prefetch call.");
                return this;
            }
            if (!shouldPrefetch()) {
                Ln.d("shouldPrefetch() implementation prevented prefetch. Ignoring prefetch call.");
                return this;
            }
            fetching = true;
            setResult(null, null);
            // The unchecked cast lets the static, Object-typed BackgroundFetcher hold this
            // prefetcher.
            f = backgroundFetcher = new BackgroundFetcher((WebServicePrefetcher<Object>) this);
            for (PrefetchListener<T> listener : listeners) {
                listener.onStart(this);
            }
        }
        // The task is handed to the executor after the lock is released, so the fetch itself never
        // runs while this thread holds the lock.
        executor.execute(f);
        return this;
    }

    /**
     * A listener first gets any stored result or error. It is kept only if nothing was delivered
     * or its shouldRemove returned false, and a listener already in the list is not added twice.
     */
    public void addListener(PrefetchListener<T> listener) {
        synchronized (lock) {
            if (deliverTo(listener)) {
                return;
            }
            addToListeners(listener);
        }
    }

    public void removeListener(PrefetchListener<T> listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public boolean isFetching() {
        synchronized (lock) {
            return fetching;
        }
    }

    public void notifyAndDropListeners() {
        synchronized (lock) {
            List<PrefetchListener<T>> removed = new LinkedList<PrefetchListener<T>>();
            // Listeners to drop are collected and removed after the loop, since removing them
            // inside the for-each would throw ConcurrentModificationException.
            for (PrefetchListener<T> listener : listeners) {
                try {
                    if (deliverTo(listener)) {
                        removed.add(listener);
                    }
                } catch (Throwable t) {
                    Ln.e(t, "error while notifyng a listener");
                }
            }
            listeners.removeAll(removed);
        }
    }

    public boolean deliverTo(PrefetchListener<T> listener) {
        return deliver(listener, fetchedResult, lastError);
    }

    /**
     * A result takes precedence over an error. With neither, no callback runs and false is
     * returned. Exceptions from onResult or onError are logged, and shouldRemove is asked only
     * after a callback has run.
     */
    protected boolean deliver(PrefetchListener<T> listener, @Nullable T retrievedResult, @Nullable Throwable error) {
        synchronized (lock) {
            boolean shouldRemove = false;
            if (retrievedResult != null) {
                try {
                    listener.onResult(this, retrievedResult);
                } catch (Throwable t) {
                    Ln.e(t, "listener has thrown an error on onResponse");
                }
                shouldRemove = listener.shouldRemove(this);
            } else if (error != null) {
                try {
                    listener.onError(this, error);
                } catch (Throwable t) {
                    Ln.e(t, "listener has thrown an error on onError");
                }
                shouldRemove = listener.shouldRemove(this);
            }
            return shouldRemove;
        }
    }

    protected void addToListeners(PrefetchListener<T> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected boolean shouldPrefetch() {
        return true;
    }

    /**
     * Cancels any running fetch first so it cannot overwrite this value. A non-null result then
     * blocks further prefetch calls until it is cleared.
     */
    public void setResult(T result) {
        synchronized (lock) {
            cancel();
            setResult(result, null);
        }
    }

    protected void setResult(@Nullable T fetchedResult, @Nullable Throwable lastError) {
        synchronized (lock) {
            this.fetchedResult = fetchedResult;
            this.lastError = lastError;
        }
    }

    public abstract T fetch();

    public T getResult() {
        return fetchedResult;
    }

    public static abstract class PrefetchListener<V> {
        public abstract void onResult(WebServicePrefetcher<V> prefetcher, V result);

        public void onError(WebServicePrefetcher<V> prefetcher, Throwable exception) {

        }

        public void onStart(WebServicePrefetcher<V> prefetcher) {

        }

        public boolean shouldRemove(WebServicePrefetcher<V> prefetcher) {
            return false;
        }
    }

    /**
     * Runs fetch() on the executor thread and posts the delivery and finish steps to the UI
     * thread. Calling cancel() turns every later step of this instance into a no-op.
     */
    private static class BackgroundFetcher implements Runnable {
        final WebServicePrefetcher<Object> prefetcher;

        Object result;
        Throwable error;
        /**
         * Volatile so that a cancel from another thread is seen by the checks in run().
         */
        volatile boolean isRunning;
        private final Runnable deliverRunnable;
        private final Runnable finishRunnable;

        private BackgroundFetcher(final WebServicePrefetcher<Object> prefetcher) {
            this.prefetcher = prefetcher;
            deliverRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (prefetcher.lock) {
                        if (isRunning) {
                            // Stores the outcome on the prefetcher and notifies its listeners,
                            // dropping those that ask to be removed.
                            prefetcher.setResult(result, error);
                            prefetcher.notifyAndDropListeners();
                        }
                    }
                }
            };
            finishRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (prefetcher.lock) {
                        // Runs after delivery is posted, even on error, so fetching returns to
                        // false; a cancelled fetcher leaves it to cancel() and any newer fetch.
                        if (isRunning) {
                            prefetcher.fetching = false;
                        }
                    }
                }
            };
            this.isRunning = true;
        }

        @Override
        public void run() {
            try {
                if (isRunning) {
                    result = prefetcher.fetch();
                }
                // isRunning is checked again after fetch returns, so a cancel during a slow fetch
                // discards its result.
                if (isRunning) {
                    ThreadUtil.runOnUiThread(deliverRunnable);
                }
            } catch (Throwable t) {
                if (isRunning) {
                    error = t;
                }
                if (isRunning) {
                    ThreadUtil.runOnUiThread(deliverRunnable);
                }
            } finally {
                ThreadUtil.runOnUiThread(finishRunnable);
            }
        }

        public void cancel() {
            isRunning = false;
        }
    }
}
