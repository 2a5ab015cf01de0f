package com.path.base.activities;

import java.lang.ref.WeakReference;

/**
 * Runs once the app is ready: routes the launcher to its entry (logout, or the subclass's
 * onEntryReady), unless the launcher is already gone.
 */
class ScheduleStartupCallback implements Runnable {
    private final WeakReference<BaseEntryPointActivity> activity;

    ScheduleStartupCallback(BaseEntryPointActivity activity) {
        this.activity = new WeakReference<BaseEntryPointActivity>(activity);
    }

    @Override
    public void run() {
        BaseEntryPointActivity entryPointActivity = activity.get();
        if (entryPointActivity != null && !entryPointActivity.isFinishing()) {
            entryPointActivity.routeToEntryPoint();
        }
    }
}
