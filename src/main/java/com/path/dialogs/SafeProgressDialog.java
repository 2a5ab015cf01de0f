/*
 * Wraps a ProgressDialog whose title, message and flags are fixed at construction, so that the
 * same wrapper can show, dismiss and show again on demand. show() builds a new ProgressDialog only
 * when none is showing and isContextUsable accepts the activity. dismiss() passes the dialog to
 * SafeDialog.dismissSafely and drops the reference. The three public methods synchronize on the
 * instance, so the held reference is read and replaced consistently across threads.
 */
package com.path.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class SafeProgressDialog extends SafeDialog {
    private final DialogInterface.OnCancelListener cancelListener;
    private final boolean cancelable;
    private final boolean indeterminate;
    private final CharSequence message;
    private final CharSequence title;
    private final Activity activity;
    private ProgressDialog progressDialog;

    public SafeProgressDialog(Activity activity, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.indeterminate = indeterminate;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    public synchronized void show() {
        // A second show() while a dialog is showing is a no-op, and nothing is shown when the activity
        // is not usable.
        if((this.progressDialog == null || !this.progressDialog.isShowing()) && isContextUsable(this.activity)) {
            this.progressDialog = ProgressDialog.show(this.activity, this.title, this.message, this.indeterminate, this.cancelable, this.cancelListener);
        }

    }

    public synchronized void dismiss() {
        if(this.progressDialog != null) {
            SafeDialog.dismissSafely(this.progressDialog);
            // Clearing the reference makes isShowing return false and lets the next show() create
            // a new dialog.
            this.progressDialog = null;
        }

    }

    public synchronized boolean isShowing() {
        return this.progressDialog != null && this.progressDialog.isShowing();
    }
}
