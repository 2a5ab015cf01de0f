/*
 * Runs an asynchronous search box. Typed text goes through submitQuery, which debounces it by
 * posting searchRunnable on the handler after getDelay() milliseconds. That runnable calls search,
 * which shows the spinner and runs a SearchTask on a background executor. The task posts local
 * results first, then posts the remote results merged with them, and finally posts a loading stop
 * to the main thread. onSaveInstanceState stores the query and results in a Bundle; restoreState
 * followed by runRestoreTask brings them back, either by deserializing them on the no-network
 * executor or by rerunning the query. After onDestroy, searching, view binding and result delivery
 * all do nothing because of the destroyed flag.
 */
package com.path.base.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.util.SearchBoxUtils;
import com.path.base.util.ThreadUtil;
import com.path.base.util.Validator;
import com.path.common.util.Ln;
import com.path.common.util.ObjectUtil;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseSearchBoxHelper<T>  {
    /**
     * Looked up lazily by getWebServiceClient and shared by every helper instance and SearchTask.
     */
    private static BaseWebServiceClient serviceClient;

    /**
     * Current query. applyResult compares incoming results against it, so results from an older
     * query are displayed but not saved or reported as applied.
     */
    String query;
    /**
     * Last saved results. applyResult sets them only when saveResult is true; StartSearch and
     * onDestroy clear them, and onSaveInstanceState serializes them.
     */
    T results;

    /**
     * Checked by the background tasks and the posted runnables, so work that finishes after
     * onDestroy is dropped.
     */
    boolean destroyed;
    private View primaryView, progressView, emptyView, buttonView;
    /**
     * Created by restoreState but started only by runRestoreTask. submitQuery cancels it so
     * restored results cannot overwrite a fresh search.
     */
    private BaseSearchBoxHelper.RestoreStateTask restoreTask;

    /**
     * A single instance, so handler.removeCallbacks can cancel the pending debounced search before
     * a new one is posted or the helper is destroyed.
     */
    private final Runnable searchRunnable = new StartSearch(this);

    private final View.OnClickListener clickListener = new ClearAndExpandListener(this);

    private Handler handler;

    public BaseSearchBoxHelper(Handler handler,
                               View primaryView, View progressView, View emptyView, View searchButton)
    {
        this.handler = handler;
        this.destroyed = false;

        this.primaryView = primaryView;
        this.progressView = progressView;
        this.emptyView = emptyView;
        this.buttonView = searchButton;
    }

    /**
     * A non-blank saved query wins over defaultSearch. For example, saved "cats" with default
     * "dogs" restores "cats", while a saved "  " keeps "dogs". The constructor's views are passed
     * through setViews again so the subclass binds them.
     */
    public void restoreState(Bundle savedInstanceState, String defaultSearch)
    {
        String query = null;
        if (savedInstanceState != null)
            query = savedInstanceState.getString("BaseSearchBoxHelperQuery");

        if (!StringUtils.isBlank(query))
            defaultSearch = query;

        // The results bundle is null when there is no saved state, and then the task falls back to
        // searching the query.
        restoreTask = new BaseSearchBoxHelper.RestoreStateTask(this,
                defaultSearch, savedInstanceState != null ? savedInstanceState.getBundle("BaseSearchBoxHelperResults") : null);

        this.query = defaultSearch;
        setViews(primaryView, progressView, emptyView, buttonView);
    }

    protected abstract T restoreFromBundle(Bundle bundle);

    /**
     * Returns false when restoreState was never called, and also when the task is cancelled,
     * finished or already running, or has neither saved results nor a non-empty query.
     */
    public boolean runRestoreTask() {
        return restoreTask != null && restoreTask.execute();
    }

    /**
     * The query is stored even when null. The results bundle is stored only when results exist,
     * and restoreState reads both keys back.
     */
    public void onSaveInstanceState(Bundle outState) {
        T previousResults = results;

        outState.putString("BaseSearchBoxHelperQuery", query);
        outState.putBundle("BaseSearchBoxHelperResults", previousResults != null ? serializeResults(previousResults) : null);
    }

    public String getQuery() {
        return query;
    }

    /**
     * Starts immediately, with no debounce and no same-query check. The SearchTask keeps this
     * query so its results can later be matched against this.query.
     */
    public void search(String query) {
        if (!destroyed) {
            setLoading(true);
            ThreadUtil.getExecutor().execute(new BaseSearchBoxHelper.SearchTask(this, query));
        }
    }

    /**
     * Old views are unbound before new ones are bound, so no listener is left on a view the helper
     * no longer owns. Passing all nulls, as onDestroy does, only unbinds. onDestroy therefore has
     * to call this before it sets destroyed.
     */
    protected final void setViews(View primaryView, View progressView, View emptyView, View buttonView) {
        if (!destroyed) {
            if (this.primaryView != null) unbindPrimaryView(this.primaryView);
            if (this.buttonView != null) this.buttonView.setOnClickListener(null);

            this.primaryView = primaryView;
            this.buttonView = buttonView;

            if (primaryView != null) bindPrimaryView(primaryView);
            if (buttonView != null) buttonView.setOnClickListener(this.clickListener);

            this.progressView = progressView;
            this.emptyView = emptyView;

            bindViews(this.primaryView, this.progressView, this.emptyView, this.buttonView);
        }
    }

    public void setButtonVisible(boolean visible) {
        if (buttonView != null) buttonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Handles the hardware search key; any other key is left unhandled.
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (isExpanded()) collapse();
            else expand();

            return true;
        }

        return false;
    }

    /**
     * Queries equal after trimming are ignored, so "cat " after "cat" does nothing. Otherwise any
     * restore and any pending debounced search are cancelled. An empty query clears the state at
     * once, while a non-empty one is searched after the delay, so fast typing starts one search
     * for the last text only.
     */
    protected final void submitQuery(String query) {
        if (destroyed) {
            return;
        }

        if (isSameQuery(query, this.query)) {
            Ln.d("Search query is identical to previous query. Ignoring search request.");
            return;
        }

        cancelRestore();
        handler.removeCallbacks(searchRunnable);

        if (Validator.isEmpty(query)) {
            this.query = null;
            setLoading(false);
            onSearchCleared();
        }
        else {
            this.query = query;
            handler.postDelayed(searchRunnable, getDelay());
        }
    }

    /**
     * Debounce delay in milliseconds used by submitQuery. Subclasses may override it.
     */
    protected long getDelay() {
        return 250;
    }

    protected abstract void onSearchCleared();

    protected abstract T fetchResults(BaseWebServiceClient client, String query);

    protected abstract void displayResults(String query, T results);

    protected abstract void onResultApplied(String query, T results);

    /**
     * Runs on the background thread. The default drops the local results and keeps the remote
     * ones.
     */
    protected T mergeResults(T localResults, T remoteResults) {
        return remoteResults;
    }

    protected void setLoading(boolean loading) {
        SearchBoxUtils.toggleSpinner(loading, emptyView, progressView);
    }

    /**
     * Runs on the background thread. The default has no local source; a non-null return is
     * displayed before the remote fetch completes.
     */
    protected T localSearch(String query) {
        return null;
    }

    /**
     * Both sides are trimmed before comparing, so "cat" and " cat " count as the same query.
     */
    private static boolean isSameQuery(CharSequence first, CharSequence second) {
        String a = ObjectUtil.asString(first).trim();
        String b = ObjectUtil.asString(second).trim();

        return a.equals(b);
    }

    /**
     * Results are always displayed, even for an older query, but they are saved and passed to
     * onResultApplied only while the query still matches the current one. Local results pass
     * saveResult false, so only merged results become saved state.
     */
    final void applyResult(String query, T results1, boolean saveResult) {
        if (destroyed) {
            return;
        }

        displayResults(query, results1);

        if (!isSameQuery(query, this.query)) {
            return;
        }

        if (saveResult) {
            this.results = results1;
        }

        onResultApplied(query, results1);
    }

    /**
     * Used for restored results, which are saved like merged remote results.
     */
    public void publishResult(String searchQuery, T searchResults) {
        applyResult(searchQuery, searchResults, true);
    }

    protected abstract void unbindPrimaryView(View primaryView);

    protected abstract void bindPrimaryView(View primaryView);

    protected abstract void bindViews(View primaryView, View progressView, View emptyView, View searchButton);

    public abstract void collapse();

    public abstract void expand();

    protected abstract Bundle serializeResults(T results);

    public abstract void onClear();

    public abstract boolean isExpanded();

    private void cancelRestore() {
        if (restoreTask != null) {
            restoreTask.cancel();
        }
    }

    /**
     * While the helper is alive, loading can always be turned off, but it is turned on only for
     * the current query.
     */
    public void updateLoading(String query, boolean loading) {
        if (!destroyed && (!loading || isSameQuery(query, this.query))) {
            setLoading(loading);
        }
    }

    /**
     * The pending search is removed, the handler and results are dropped, and the views are
     * unbound before destroyed is set, because setViews does nothing afterwards. Tasks that are
     * still running see destroyed and discard their output.
     */
    public void onDestroy() {
        if (!destroyed) {
            handler.removeCallbacks(searchRunnable);

            handler = null;
            results = null;

            SearchBoxUtils.resetSpinner(emptyView);
            setViews(null, null, null, null);

            destroyed = true;
        }
    }

    static BaseWebServiceClient getWebServiceClient() {
        if (serviceClient == null)
            serviceClient = App.get(BaseWebServiceClient.class);

        return serviceClient;
    }

/**
 * Each task starts at most once: execute sets isRunning, and on the bundle path
 * MarkRestoreFinished later sets finished.
 */
static class RestoreStateTask implements Runnable {
    final String query;
    final BaseSearchBoxHelper helper;
    private final Bundle savedState;
    boolean isRunning;
    boolean finished;
    private boolean isCancelled;

    public RestoreStateTask(BaseSearchBoxHelper helper, String query, Bundle savedState) {
        this.helper = helper;
        this.query = query;
        this.savedState = savedState;
        isRunning = false;
        isCancelled = false;
        finished = false;
    }

    // Restores saved results in the background, or reruns the saved query when there are none.
    public boolean execute() {
        // A cancelled, finished or already running task is not started again.
        if ((shouldStop()) || (isRunning)) {
            return false;
        }
        isRunning = true;
        if (savedState != null) {
            ThreadUtil.getNoNetworkExecutor().execute(this);
            return true;
        }
        if (!Validator.isEmpty(query)) {
            helper.search(query);
            return true;
        }
        return false;
    }

    public void cancel() {
        isCancelled = true;
    }

    /**
     * Runs on the no-network executor. shouldStop is checked before and after the deserialization,
     * so a cancel or destroy in between drops the result. The finally block posts
     * MarkRestoreFinished even on error or null results. PublishRestoredResult is posted first,
     * and because shouldStop includes finished, it has to run before that mark to take effect.
     */
    public void run() {
        try {
            if (shouldStop()) {
                return;
            }
            final Object results = helper.restoreFromBundle(savedState);
            if (shouldStop()) {
                return;
            }
            if (results == null) return;
            ThreadUtil.runOnMainThread(new PublishRestoredResult(this, results));
            return;
        }
        catch (Throwable t) {
            Ln.e(t, "Unable to restore saved state: %s", new Object[]{savedState});
            return;
        } finally {
            ThreadUtil.runOnMainThread(new MarkRestoreFinished(this));
        }
    }

    /**
     * True once the helper is destroyed, the task is cancelled by a new query, or the restore has
     * finished.
     */
    final boolean shouldStop() {
        return (helper.destroyed) || (isCancelled) || (finished);
    }
}

static class SearchTask implements Runnable {
    final String searchQuery;
    final BaseSearchBoxHelper helper;

    public SearchTask(BaseSearchBoxHelper helper, String query) {
        this.helper = helper;
        searchQuery = query;
    }

    /**
     * Runs on a background executor. UI work is posted to the main thread through the nested
     * runnables.
     */
    public void run() {
        try {
            if (helper.destroyed) return;
            Object localResults = null;
            // Local results are shown first; a failing local search does not stop the remote one.
            try {
                localResults = helper.localSearch(searchQuery);
                if (localResults != null) {
                    ThreadUtil.runOnMainThread(new ShowLocalResults(this, localResults));
                }
            }
            catch (Throwable t) {
                Ln.e(t);
            }

            // A failure here skips the merge and apply steps, but the finally block still stops
            // the spinner.
            Object results = helper.fetchResults(BaseSearchBoxHelper.getWebServiceClient(), searchQuery);
            Object results1 = helper.mergeResults(localResults, results);

            ThreadUtil.runOnMainThread(new ApplyMergedResults(this, results1));
        }
        catch (Throwable t) {
            // Errors raised after destroy are not logged.
            if (helper.destroyed) return;
            Ln.e(t, "Unable to execute search request. query = %s", new Object[]{searchQuery});
        }
        finally {
            // Posted for every run, including one that stops early; updateLoading ignores it once
            // the helper is destroyed.
            ThreadUtil.runOnMainThread(new StopLoading(this));
        }
    }
}

/**
 * The debounced runnable posted by submitQuery. It clears the saved results and searches the query
 * current when it runs, not when it was posted.
 */
static class StartSearch implements Runnable {
    final BaseSearchBoxHelper helper;

    StartSearch(BaseSearchBoxHelper paramBaseSearchBoxHelper) {
        this.helper = paramBaseSearchBoxHelper;
    }

    public void run() {
        if (!helper.destroyed) {
            helper.results = null;
            helper.search(helper.query);
        }
    }
}

/**
 * Attached to the button view by setViews. It clears the box and then expands it.
 */
static class ClearAndExpandListener implements View.OnClickListener {
    final BaseSearchBoxHelper helper;

    ClearAndExpandListener(BaseSearchBoxHelper paramBaseSearchBoxHelper) {
        this.helper = paramBaseSearchBoxHelper;
    }

    public void onClick(View paramView) {
        helper.onClear();
        helper.expand();
    }
}

/**
 * Checks shouldStop again on the main thread, then publishes under the restore's query so
 * applyResult matches it against the current query.
 */
static class PublishRestoredResult implements Runnable {
    final BaseSearchBoxHelper.RestoreStateTask task;
    final Object result;

    PublishRestoredResult(BaseSearchBoxHelper.RestoreStateTask paramRestoreStateTask, Object paramObject) {
        this.task = paramRestoreStateTask;
        this.result = paramObject;
    }

    public void run() {
        if (!task.shouldStop()) {
            task.helper.publishResult(task.query, result);
        }
    }
}

/**
 * Setting finished makes shouldStop true, so later execute calls and late publishes are ignored.
 */
static class MarkRestoreFinished implements Runnable {
    final BaseSearchBoxHelper.RestoreStateTask task;

    MarkRestoreFinished(BaseSearchBoxHelper.RestoreStateTask paramRestoreStateTask) {
        this.task = paramRestoreStateTask;
    }

    public void run() {
        task.isRunning = false;
        task.finished = true;
    }
}

/**
 * Uses saveResult false, so local results are shown but do not become the saved state.
 */
static class ShowLocalResults implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;
    final Object localResults;

    ShowLocalResults(BaseSearchBoxHelper.SearchTask paramSearchTask, Object paramObject) {
        this.task = paramSearchTask;
        this.localResults = paramObject;
    }

    public void run() {
        if (!task.helper.destroyed) {
            task.helper.applyResult(task.searchQuery, localResults, false);
        }
    }
}

/**
 * These merged results are saved if their query is still the current one.
 */
static class ApplyMergedResults implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;
    final Object results1;

    ApplyMergedResults(BaseSearchBoxHelper.SearchTask paramSearchTask, Object paramObject) {
        this.task = paramSearchTask;
        this.results1 = paramObject;
    }

    public void run() {
        if (!task.helper.destroyed) {
            task.helper.applyResult(task.searchQuery, results1, true);
        }
    }
}

/**
 * Clears the spinner once the search ends, whether it succeeded or failed.
 */
static class StopLoading implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;

    StopLoading(BaseSearchBoxHelper.SearchTask paramSearchTask) {
        this.task = paramSearchTask;
    }

    public void run() {
        task.helper.updateLoading(task.searchQuery, false);
    }
}
}
