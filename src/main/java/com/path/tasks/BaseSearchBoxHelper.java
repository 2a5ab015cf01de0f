package com.path.tasks;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.path.MyApplication;
import com.path.WebServiceClient;
import com.path.base.util.SearchBoxUtils;
import com.path.base.util.ThreadUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;
import roboguice.util.Strings;

/**
 * Shared logic for a search box that runs delayed cached and remote searches.
 */
public abstract class BaseSearchBoxHelper<T> {
    boolean destroyed;
    @Nullable
    private Handler handler;
    @Nullable
    private View inputView;
    @Nullable
    private View progressView;
    @Nullable
    private View clearButton;
    String lastQuery;
    private static WebServiceClient webService;

    
    /**
     * Runs on the handler's thread after the debounce delay; checks destroyed again because
     * onDestroy may have run since it was posted.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if(destroyed) {
                return;
            }
            String query = getQuery();
            // Queries that differ only in leading or trailing whitespace count as the same, so
            // typing a trailing space does not trigger a new search.
            if(sameQuery(lastQuery, query)) {
                Ln.d("Search query is the same as the previous query. Ignoring search request. query = %s",  query);
            } else {
                lastQuery = query;
                startSearch(query);
            }
        }
    };

    public BaseSearchBoxHelper(Handler handler, @Nullable View inputView, @Nullable View progressView, @Nullable View clearButton) {
        this.handler = handler;
        this.destroyed = false;
        this.inputView = inputView;
        this.progressView = progressView;
        this.clearButton = clearButton;
    }

    /**
     *
     * Attaches the views that were passed to the constructor.
     */
    public void onCreate() {
        setViews(inputView, progressView, clearButton);
    }


    /**
     * Starts the set of search requests to load cached data and remote data.
     *
     * Requests do not execute if during their execution, the helper is destroyed.
     */
    public void startSearch(@Nullable final String query) {
        if(destroyed) {
            return;
        }
        setLoading(true);
        // Each call queues a new task; earlier tasks for other queries keep running, and their
        // results are filtered later in onResult and setLoadingForQuery.
        ThreadUtil.getExecutor().execute(new SearchTask<T>(this, query));
    }

    /**
     * Static nested class, so it holds the helper only through the explicit field; the destroyed
     * flag is read on the worker thread and again on the UI thread before any callback.
     */
    static class SearchTask<T> implements Runnable {
        final BaseSearchBoxHelper helper;
        final String query;

        public SearchTask(BaseSearchBoxHelper<T> helper, String query) {
            this.helper = helper;
            this.query = query;
        }

        @Override
        public void run() {
            try {
                if(helper.destroyed) {
                    return;
                }

                T cacheResult = null;
                // A failing cache lookup is swallowed so the remote search still runs, with a null
                // cached result.
                try {
                    cacheResult = (T) helper.loadCached(query);
                    if(cacheResult != null) {
                        ThreadUtil.runOnUiThread(new ResultRunnable(this, cacheResult));
                    }
                }catch (Throwable ignored) {}

                // The merge gets the cached result even when it was already shown, so a subclass
                // can combine both; the first onResult call may be the cached one.
                final T finalResult = (T) helper.mergeResults(cacheResult, helper.performSearch(getWebService(), query));

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!helper.destroyed) {
                            helper.onResult(query, finalResult);
                        }
                    }
                });
            } catch(Throwable e) {
                // Errors after destroy are expected, since views and handler are gone, and are not
                // logged.
                if(helper.destroyed) {
                    return;
                }
                Ln.e(e, "Unable to execute search request. query = %s", query);
            } finally {
                // Always posted, even on error or early return, so the progress indicator is
                // turned off; setLoadingForQuery drops it if the box now holds another query.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        helper.setLoadingForQuery(query, false);
                    }
                });
            }
        }

        static class ResultRunnable implements Runnable {
            final SearchTask task;
            final Object result;
            ResultRunnable(SearchTask task, Object result) {
                this.task = task;
                this.result = result;
            }

            @Override
            public void run() {
                if(!task.helper.destroyed) {
                    task.helper.onResult(task.query, result);
                }
            }
        }
    }

    /**
     * Attempts to load a set of results based on the query from some cached data set.
     *
     * Returns null if no cached data set is supported or if no cached data exists.
     */
    @Nullable
    protected T loadCached(String query) {
        return null;
    }

    /**
     * Merges together cached and remote data.
     *
     * By default, the server result replaces the cached result.
     */
    protected T mergeResults(T cachedResult, T serverResult) {
        return serverResult;
    }

    /**
     *
     * Synchronously perform a search operation.
     */
    protected abstract T performSearch(WebServiceClient webService, @Nullable String query);

    
    /**
     * Cache the result for later use.
     */
    protected abstract void cacheResult(@Nullable String query, T result);

    /**
     *
     * Displays search results to the screen. This only happens if query is still the same as when
     * the query started to execute.
     */
    protected abstract void showResults(@Nullable String query, T result);

    /**
     * Called after a set of results return from cache or network.
     */
    public void onResult(@Nullable String query, T result) {
        if(destroyed) {
            return;
        }
        // Every result is cached, even for a stale query, but only results matching the current
        // text are shown.
        cacheResult(query, result);
        if(sameQuery(query, getQuery())) {
            showResults(query, result);
        }
    }

    /**
     * Toggle the UI for a set of search requests.
     */
    public void setLoadingForQuery(@Nullable String query, boolean isLoading) {
        if(destroyed) {
            return;
        }
        if(sameQuery(query, getQuery())) {
            setLoading(isLoading);
        }
    }

    /**
     * Update progress view and clear button.
     */
    protected void setLoading(boolean isLoading) {
        SearchBoxUtils.toggleSpinner(isLoading, clearButton, progressView);
    }

    public abstract void onShow();

    public abstract void openSearch();

    public abstract void submitQuery();

    public abstract boolean hasQuery();

    public boolean onKey(int keyCode) {
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            if(hasQuery()) {
                submitQuery();
            } else {
                openSearch();
            }
            return true;
        } else {
            return false;
        }
    }

    public void onDestroy() {
        if(destroyed) {
            return;
        }
        // Pending debounced searches are dropped before the handler is cleared; a later
        // onQueryChanged would throw without the destroyed check.
        handler.removeCallbacks(searchRunnable);
        handler = null;
        // Views are detached before destroyed is set, because setViews returns early once
        // destroyed is true.
        setViews(null, null, null);
        destroyed = true;
    }

    protected final void setViews(@Nullable View inputView, @Nullable View progressView, @Nullable View clearButton) {
        if(destroyed) {
            return;
        }
        if(this.inputView != null) {
            onInputDetached(this.inputView);
        }
        this.inputView = inputView;
        if (this.inputView != null) {
            onInputAttached(inputView);
        }
        this.progressView = progressView;
        this.clearButton = clearButton;
        onViewsChanged(this.inputView, this.progressView, this.clearButton);
    }

    protected abstract void onInputDetached(@Nonnull View inputView);

    protected abstract void onInputAttached(@Nonnull View inputView);

    protected abstract void onViewsChanged(@Nullable View inputView, @Nullable View progressView, @Nullable View clearButton);

    /**
     *
     * If the set of results should be cleared, it is cleared here.
     */
    protected abstract void clearResults();

    protected final void onQueryChanged() {
        if(destroyed) {
            return;
        }
        handler.removeCallbacks(searchRunnable);
        // An empty query clears lastQuery so typing the same text again later runs a fresh search
        // instead of being ignored as a duplicate.
        if(Strings.isEmpty(getQuery())) {
            lastQuery = null;
            setLoading(false);
            clearResults();
        } else {
            // Debounce: each keystroke cancels the pending search and reschedules it 250 ms later,
            // so only a pause in typing starts a request.
            handler.postDelayed(searchRunnable, 250L);
        }
    }

    private boolean sameQuery(CharSequence lastQuery, CharSequence newQuery) {
        // Null is treated like an empty string here, so a null and an empty query compare equal.
        final String trimmedLastQuery = Strings.toString(lastQuery).trim();
        final String trimmedNewQuery = Strings.toString(newQuery).trim();
        return trimmedLastQuery.equals(trimmedNewQuery);
    }
    protected abstract String getQuery();

    /**
     * Lazily injected and cached in a static field; unsynchronized, so concurrent first calls may
     * each inject before one wins.
     */
    static WebServiceClient getWebService() {
        if(webService == null) {
            webService = MyApplication.getCachedInstance(WebServiceClient.class);
        }
        return webService;
    }
}
