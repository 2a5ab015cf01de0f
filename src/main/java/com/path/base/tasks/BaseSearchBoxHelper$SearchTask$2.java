package com.path.base.tasks;

class BaseSearchBoxHelper$SearchTask$2 implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;
    final Object results1;

    BaseSearchBoxHelper$SearchTask$2(BaseSearchBoxHelper.SearchTask paramSearchTask, Object paramObject) {
        this.task = paramSearchTask;
        this.results1 = paramObject;
    }

    /**
     * Merged final results are saved, but only if they still match the current query.
     */
    public void run() {
        if (!task.helper.destroyed) {
            task.helper.applyResult(task.searchQuery, results1, true);
        }
    }
}
