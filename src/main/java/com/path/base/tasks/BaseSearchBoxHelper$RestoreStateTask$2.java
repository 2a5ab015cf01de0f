package com.path.base.tasks;

class BaseSearchBoxHelper$RestoreStateTask$2 implements Runnable {
    final BaseSearchBoxHelper.RestoreStateTask task;

    BaseSearchBoxHelper$RestoreStateTask$2(BaseSearchBoxHelper.RestoreStateTask paramRestoreStateTask) {
        this.task = paramRestoreStateTask;
    }

    /**
     * Posted on the main thread so the flags change there. From then on, shouldStop is true and
     * execute returns false.
     */
    public void run() {
        task.isRunning = false;
        task.finished = true;
    }
}
