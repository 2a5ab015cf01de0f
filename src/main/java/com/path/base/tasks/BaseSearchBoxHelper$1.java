package com.path.base.tasks;

class BaseSearchBoxHelper$1 implements Runnable {
    final BaseSearchBoxHelper helper;

    BaseSearchBoxHelper$1(BaseSearchBoxHelper paramBaseSearchBoxHelper) {
        this.helper = paramBaseSearchBoxHelper;
    }

    /**
     * Saved results are cleared first, so the previous query's results are not saved while the new
     * search runs.
     */
    public void run() {
        if (!helper.destroyed) {
            helper.results = null;
            helper.search(helper.query);
        }
    }
}
