package com.path.talk.activities.test;

/**
 * Redraws the log list after new lines were added to its adapter.
 */
class LogRefreshRunnable implements Runnable {
    final LogActivity activity;

    LogRefreshRunnable(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.logAdapter != null) {
            activity.logAdapter.notifyDataSetChanged();
        }
    }
}
