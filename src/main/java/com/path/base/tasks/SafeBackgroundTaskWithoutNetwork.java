/*
 * A safe-delivery task whose work runs on the single-thread no-network executor, so these tasks
 * run one at a time in submission order.
 */
package com.path.base.tasks;

import android.app.Activity;
import android.app.Fragment;

import com.path.base.util.ThreadUtil;

public abstract class SafeBackgroundTaskWithoutNetwork<T> extends SafeBackgroundTask<T> {

    public SafeBackgroundTaskWithoutNetwork(Fragment fragment) {
        super(fragment);
    }

    public SafeBackgroundTaskWithoutNetwork(Fragment fragment, String message) {
        super(fragment, message);
    }

    public SafeBackgroundTaskWithoutNetwork(Activity activity) {
        super(activity);
    }

    public SafeBackgroundTaskWithoutNetwork(Activity activity, String message) {
        super(activity, message);
    }

    @Override
    public void execute() {
        execute(ThreadUtil.getNoNetworkExecutor());
    }
}
