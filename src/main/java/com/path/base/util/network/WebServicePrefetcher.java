package com.path.base.util.network;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * An abstract class to prefetch WebService results asynchronously and asynchronously reply to anyone who
 * asks to addPrefetchListener them.
 * Keep in mind, errors, responses, the prefetch methods should be synchronized on the
 * {@link com.path.base.util.network.WebServicePrefetcher#lock}
 * @param <T> Type of prefetch response get from server
 */
public abstract class WebServicePrefetcher<T> {

    /**
     * Guards the result, the listeners and the in-flight state.
     */
    final Object lock = new Object();
    /**
     * Copy-on-write lets prefetch and notifyListeners iterate while listeners are added or
     * removed.
     */
    private final List<PrefetchListener<T>> listeners = new CopyOnWriteArrayList<>();
    private final Executor executor;

    private T response;
    private Throwable error;

    /**
     * Read and written under lock, including by the fetcher's finally runnable.
     */
    boolean isInFlight = false;

    private BackgroundFetcher currentBackgroundFetcher;

    public WebServicePrefetcher(Executor executor){
        this.executor = executor;
    }

    /**
     * Cancels any running fetch so its late result is dropped, then clears response and error so
     * the next prefetch can run.
     */
    public WebServicePrefetcher<T> reset() {
        synchronized (lock){
            if ( currentBackgroundFetcher != null){
                currentBackgroundFetcher.cancel();
            }
            setResult(null, null);
            // Cleared here at once; the cancelled fetcher's finally runnable leaves it untouched.
            isInFlight = false;
        }
        return this;
    }

    /**
     * Starts a prefetch unless one is already in flight, a successful result is already present
     * or shouldPrefetch returns false. shouldPrefetch is called while synchronized on
     * {@link WebServicePrefetcher#lock}.
     * @return this
     */
    public WebServicePrefetcher<T> prefetch() {
        final BackgroundFetcher fetcher;
        synchronized (lock) {
            if ( isInFlight ) {
                Logger.log("Fetching in progress. Ignoring prefetch call.");
                return this;
            }

            // Only a successful result blocks a new fetch; a stored error allows a retry.
            if ( response != null ) {
                Logger.log("A successful result has been retrieved. Ignoring prefetch call.");
                return this;
            }

            if( ! shouldPrefetch() ) {
                Logger.log("shouldPrefetch() implementation prevented prefetch. Ignoring prefetch call.");
                return this;
            }

            isInFlight = true;
            // Clears a previous error so listeners added during the fetch are not answered with
            // it.
            setResult(null, null);
            currentBackgroundFetcher = new BackgroundFetcher(this);
            fetcher = currentBackgroundFetcher;
            for(PrefetchListener<T> listener : listeners){
                listener.onFetch(this);
            }
        }

        // Started outside the lock so the executor never runs the call while the lock is held.
        executor.execute(fetcher);
        return this;
    }

    /**
     * A listener added after a result exists is answered at once and only kept if onFinally
     * returns false.
     */
    public void addPrefetchListener(PrefetchListener<T> prefetchListener) {
        synchronized (lock) {
            if (!notifyListener(prefetchListener)) {
                addPrefetchListenerToList(prefetchListener);
            }
        }
    }

    public void removePrefetchListener(PrefetchListener<T> prefetchListener) {
        synchronized (lock) {
            listeners.remove(prefetchListener);
        }
    }

    public boolean isInFlight(){
        synchronized (lock){
            return isInFlight;
        }
    }

    /**
     * Invoked by the background fetcher to notify listeners that the result is available to interested
     * parties.
     */
    public void notifyListeners(){
        // Listeners whose onFinally returns true are collected and removed after the loop, so each
        // hears one result at most once.
        synchronized (lock){
            List<PrefetchListener<T>> finallyNotified = new LinkedList<>();
            for(PrefetchListener<T> currentListener : listeners){
                try {
                    if (notifyListener(currentListener)){
                        finallyNotified.add(currentListener);
                    }
                } catch (Throwable e){
                    Logger.error(e, "error while notifyng a listener");
                }
            }
            listeners.removeAll(finallyNotified);
        }
    }

    /**
     * Returns false without calling the listener when neither response nor error is set.
     */
    public boolean notifyListener(PrefetchListener<T> prefetchListener){
        return notifyListener(prefetchListener, response, error);
    }

    /**
     * Allows subtypes use different sources to publish results
     */
    protected boolean notifyListener(PrefetchListener<T> prefetchListener, T response, Throwable error){
        synchronized (lock){
            if (response != null) {
                try {
                    prefetchListener.onResponse(this, response);
                } catch (Throwable t){
                    Logger.error(t, "listener has thrown an error on onResponse");
                }
                // Not guarded, so an exception from onFinally reaches the caller.
                return prefetchListener.onFinally(this);
            } else if (error != null){
                try {
                    prefetchListener.onError(this, error);
                } catch (Throwable t){
                    Logger.error(t, "listener has thrown an error on onError");
                }
                return prefetchListener.onFinally(this);
            }
        }
        return false;
    }

    /**
     * Allows subtypes add the listener in other ways than {@link com.path.base.util.network.WebServicePrefetcher#listeners}
     */
    protected void addPrefetchListenerToList(PrefetchListener<T> prefetchListener){
        if (! listeners.contains(prefetchListener)){
            listeners.add(prefetchListener);
        }
    }

    protected void setResult(T response, Throwable error) {
        synchronized (lock) {
            this.response = response;
            this.error = error;
        }
    }

    /**
     * Resets first, cancelling any running fetch, so an injected result cannot be overwritten by
     * it.
     */
    public void setResult(T response) {
        synchronized (lock) {
            reset();
            setResult(response, null);
        }
    }

    /**
     * Returns the successful result, does not wait for it, returns null as long as it is not set
     */
    public T getResult(){
        // Read without the lock, so a result set on another thread may not yet be visible.
        return response;
    }

    /**
     * Make the webservice call and return the result.
     * It is executed on the executor given to
     * {@link WebServicePrefetcher#WebServicePrefetcher(java.util.concurrent.Executor)}.
     * @return An instance of the result
     */
    public abstract T makeWebServiceCall();

    /**
     * Further validates the prefetch operation.
     * @return True if a prefetch is allowed.
     */
    protected boolean shouldPrefetch(){ return true; }

    public static abstract class PrefetchListener<V> {
        /**
         * Invoked when a successful response is available.
         */
        public abstract void onResponse(WebServicePrefetcher<V> prefetcher, V response);
        public void onError(WebServicePrefetcher<V> prefetcher, Throwable e){}
        /**
         * Invoked when the prefetch attempt has been completed.
         * @return true if this listener should be forgotten (will not receive any calls if forgotten).
         */
        public boolean onFinally(WebServicePrefetcher<V> prefetcher){ return false; }
        /**
         * Invoked when the prefetch action is triggered. (Not when requested to be fetched, might be
         * fetching already)
         */
        public void onFetch(WebServicePrefetcher<V> prefetcher){}
    }


    /**
     * The object to handle the prefetching internal and add Runnables to various handlers
     * to publish events.
     */
    class BackgroundFetcher implements Runnable {
        /**
         * Runs the call on the executor thread and posts the result and the in-flight reset
         * through ThreadUtil.post2.
         */
        final WebServicePrefetcher prefetcher;
        volatile boolean isRunning;
        Object result;
        Throwable error;
        private final Runnable handleResultRunner;
        private final Runnable handleFinally;

        BackgroundFetcher(final WebServicePrefetcher prefetcher) {
            this.prefetcher = prefetcher;
            handleResultRunner = new Runnable() {
                @Override
                public void run() {
                    synchronized (prefetcher.lock) {
                        // Checked again after posting, so a reset between the call and this
                        // runnable discards the result.
                        if ( isRunning ){
                            prefetcher.setResult((T) result, error);
                            prefetcher.notifyListeners();
                        }
                    }
                }
            };
            handleFinally = new Runnable() {
                @Override
                public void run() {
                    synchronized (prefetcher.lock) {
                        if ( isRunning ){
                            prefetcher.isInFlight = false;
                        }
                    }
                }
            };
            isRunning = true;
        }

        @Override
        public void run() {
            try {
                if (isRunning){
                    // A null return leaves both response and error null, so no listener is
                    // notified.
                    result = prefetcher.makeWebServiceCall();
                }

                if (isRunning){
                    ThreadUtil.post2(handleResultRunner);
                }
            } catch (Throwable t) {
                if (isRunning){
                    error = t;
                }
                if (isRunning){
                    ThreadUtil.post2(handleResultRunner);
                }
            } finally {
                // Always posted, even when cancelled, so isInFlight is eventually cleared.
                ThreadUtil.post2(handleFinally);
            }
        }

        public void cancel(){
            // Only stops later steps; a call already running is not interrupted.
            isRunning = false;
        }
    }
}
