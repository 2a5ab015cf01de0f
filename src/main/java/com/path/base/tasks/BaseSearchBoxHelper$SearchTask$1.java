package com.path.base.tasks;

class BaseSearchBoxHelper$SearchTask$1 implements Runnable {
    final BaseSearchBoxHelper.SearchTask task;
    final Object localResults;

    BaseSearchBoxHelper$SearchTask$1(BaseSearchBoxHelper.SearchTask paramSearchTask, Object paramObject) {
        this.task = paramSearchTask;
        this.localResults = paramObject;
    }

    /**
     * Local results are displayed without being saved; the remote pass replaces them.
     */
    public void run() {
        if (!task.helper.destroyed) {
            task.helper.applyResult(task.searchQuery, localResults, false);
        }
    }
}
