/*
 * Offers a choice between showing the sleep dialog and uploading a sleep moment, then runs a done
 * callback once the user is finished. The option runnables and listeners reach into this object's
 * package-private fields, and each checks cancelled before acting.
 */
package com.path.activities.support;

import android.app.Activity;
import android.app.Dialog;

import com.path.activities.SleepDialog;
import com.path.base.dialogs.ListDialog;
import com.path.base.dialogs.SafeDialog;

public class SleepDialogHelper {
    private Dialog dialog;
    SleepDialog sleepDialog;
    boolean cancelled;
    SleepDialog.Listener sleepDialogListener;
    Activity activity;
    Runnable onDoneCallback;
    public SleepDialogHelper(final Activity activity, final Runnable onDoneCallback) {
        this.activity = activity;
        this.onDoneCallback = onDoneCallback;
    }

    public void showSleepDialog() {
        if(cancelled) return;
        // The list dialog is built on the first call and reused on later ones.
        if (dialog == null) {
            dialog = new ListDialog(activity)
                    .setTitle(activity.getString(2131297229))
                    .addItem(activity.getString(2131297228), new ShowSleepDialogRunnable(this))
                    .addItem(activity.getString(2131297227), new UploadSleepRunnable(this))
                    .withCancelButton(activity.getString(2131296479))
                    .setOnDismissListener(new HelperDialogDismissListener(this))
                    .create();
        }
        SafeDialog.show(dialog);
    }

}
