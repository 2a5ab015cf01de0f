/*
 * Holds the arguments for a ProgressDialog and creates the dialog only in show, when none is held
 * and the activity passes SafeDialog.canShow. The synchronized methods share progressDialog, so
 * repeated show calls do not stack dialogs. dismiss clears the reference, so a later show builds a
 * fresh dialog.
 */
package com.path.base.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 *
 * A subclass of SafeDialog that gives you a facade of a ProgressDialog
 *
 */
public class SafeProgressDialog extends SafeDialog {
	private final Activity activity;
	private final CharSequence title;
	private final CharSequence message;
	private final boolean indeterminate;
	private final boolean cancelable;
	private final DialogInterface.OnCancelListener cancelListener;
	/**
	 * Null until a successful show and again after dismiss; isShowing treats null as not showing.
	 */
	private ProgressDialog progressDialog;

	public SafeProgressDialog(final Activity activity, final CharSequence title, final CharSequence message, final boolean indeterminate, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.indeterminate = indeterminate;
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
	}

	public synchronized void show() {
		if (progressDialog == null && SafeDialog.canShow(activity)) {
			progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable, cancelListener);
		}
	}

	public synchronized void dismiss() {
		if (progressDialog != null) {
			SafeDialog.dismiss(progressDialog);
			// Cleared even when SafeDialog.dismiss declined, so this object stops tracking that
			// dialog either way.
			progressDialog = null;
		}
	}

	public synchronized boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
