/*
 * Shows the sleep dialog for the helper's activity, doing nothing once the helper is cancelled.
 */
package com.path.activities.support;

import com.path.activities.SleepDialog;
import com.path.base.dialogs.SafeDialog;

class ShowSleepDialogRunnable implements Runnable {
    final SleepDialogHelper helper;

    ShowSleepDialogRunnable(SleepDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (!helper.cancelled) {
            // The dialog and its listener are created once and kept on the helper, so later runs
            // reuse them and never attach a second listener.
            if (helper.sleepDialog == null) {
                helper.sleepDialog = new SleepDialog(helper.activity);
                helper.sleepDialogListener = new SleepDialogCallback(this);
                helper.sleepDialog.addListener(helper.sleepDialogListener);
            }
            SafeDialog.show(helper.sleepDialog);
        }
    }
}
