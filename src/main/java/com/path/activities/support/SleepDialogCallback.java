/*
 * Runs the helper's done callback when the sleep dialog is dismissed, unless the helper has been
 * cancelled.
 */
package com.path.activities.support;

import com.path.activities.SleepDialog;

class SleepDialogCallback implements SleepDialog.Listener {
    final ShowSleepDialogRunnable outer;

    SleepDialogCallback(ShowSleepDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss() {
        if (!outer.helper.cancelled) {
            outer.helper.onDoneCallback.run();
        }
    }
}
