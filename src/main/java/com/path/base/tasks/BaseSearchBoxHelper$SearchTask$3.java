package com.path.base.tasks;

class BaseSearchBoxHelper$SearchTask$3 implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;

    BaseSearchBoxHelper$SearchTask$3(BaseSearchBoxHelper.SearchTask paramSearchTask) {
        this.task = paramSearchTask;
    }

    /**
     * Loading is turned off even when the search failed.
     */
    public void run() {
        task.helper.updateLoading(task.searchQuery, false);
    }
}
