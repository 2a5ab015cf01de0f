package com.path.base.tasks;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;

class BaseSearchBoxHelper$SearchTask implements Runnable {
    final String searchQuery;
    final BaseSearchBoxHelper helper;

    public BaseSearchBoxHelper$SearchTask(BaseSearchBoxHelper helper, String query) {
        this.helper = helper;
        searchQuery = query;
    }

    /**
     * One search for one query string, run on a background executor.
     */
    public void run() {
        try {
            if (helper.destroyed) return;
            Object localResults = null;
            // Local results are shown first; a failing local search does not stop the remote one.
            try {
                localResults = helper.localSearch(searchQuery);
                if (localResults != null) {
                    ThreadUtil.runOnMainThread(new BaseSearchBoxHelper$SearchTask$1(this, localResults));
                }
            }
            catch (Throwable t) {
                Ln.e(t);
            }

            // Runs even when the local search threw or returned null. By default mergeResults
            // returns only the remote results.
            Object results = helper.fetchResults(BaseSearchBoxHelper.getWebServiceClient(), searchQuery);
            Object results1 = helper.mergeResults(localResults, results);

            ThreadUtil.runOnMainThread(new BaseSearchBoxHelper$SearchTask$2(this, results1));
        }
        catch (Throwable t) {
            // Failures after destroy are expected and not logged.
            if (helper.destroyed) return;
            Ln.e(t, "Unable to execute search request. query = %s", new Object[]{searchQuery});
        }
        finally {
            // Always clears the spinner for this query, whatever the outcome.
            ThreadUtil.runOnMainThread(new BaseSearchBoxHelper$SearchTask$3(this));
        }
    }
}
