/*
 * Runs the done callback when the options dialog closes, unless the helper is cancelled or the
 * sleep dialog is showing, in which case SleepDialogCallback runs it on that dialog's dismissal.
 */
package com.path.activities.support;

import android.content.DialogInterface;

class HelperDialogDismissListener implements DialogInterface.OnDismissListener {
    final SleepDialogHelper helper;

    HelperDialogDismissListener(SleepDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!helper.cancelled && (helper.sleepDialog == null || !helper.sleepDialog.isShowing())) {
            helper.onDoneCallback.run();
        }
    }
}
