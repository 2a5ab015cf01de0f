/*
 * Shows and hides one ProgressDialog for an activity. The stored dialog reference is synchronized
 * and makes showProgress a no-op while one is already up or when the activity is no longer active;
 * dismissProgress clears the reference so a later showProgress creates a new dialog.
 */
package com.path.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogHelper extends DialogHelper {

    private final Activity activity;
    private final CharSequence title;
    private final CharSequence message;
    private final boolean indeterminate;
    private final boolean cancelable;
    private final DialogInterface.OnCancelListener cancelListener;

    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Activity activity,
                                CharSequence title,
                                CharSequence message,
                                boolean indeterminate,
                                boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.indeterminate = indeterminate;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    /**
     * Synchronized with dismissProgress so a show and a dismiss on different threads cannot
     * interleave.
     */
    public synchronized void showProgress() {
        // only show while the activity can still host a dialog
        if (progressDialog == null && isContextUsable(activity)) {
            // The cancel listener runs if the user cancels, when the dialog is cancelable.
            progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable, cancelListener);
        }
    }

    public synchronized void dismissProgress() {
        if (progressDialog != null) {
            DialogHelper.dismissSafely(progressDialog);
            // Cleared even when the dismiss was skipped for an inactive activity, so the old
            // dialog is no longer tracked.
            progressDialog = null;
        }
    }

    public synchronized boolean isProgressShowing() {
        // False both before showProgress and after dismissProgress.
        return progressDialog != null && progressDialog.isShowing();
    }
}
