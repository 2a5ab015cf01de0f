package com.path.base.tasks;

class BaseSearchBoxHelper$RestoreStateTask$1 implements Runnable {
    final BaseSearchBoxHelper.RestoreStateTask task;
    final Object result;

    BaseSearchBoxHelper$RestoreStateTask$1(BaseSearchBoxHelper.RestoreStateTask paramRestoreStateTask, Object paramObject) {
        this.task = paramRestoreStateTask;
        this.result = paramObject;
    }

    /**
     * Runs on the main thread. The task is checked again because it may have been cancelled or the
     * helper destroyed after this was posted.
     */
    public void run() {
        if (!task.shouldStop()) {
            task.helper.publishResult(task.query, result);
        }
    }
}
