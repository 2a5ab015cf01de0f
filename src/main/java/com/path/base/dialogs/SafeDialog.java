package com.path.base.dialogs;

import android.app.Dialog;

/**
 *
 * An Alias to Dialog.show/dismiss; adds some boundary checks before showing the dialog
 */
public class SafeDialog extends SafeWindow {

	public static boolean show(Dialog dialog) {
		if (SafeDialog.canShow(dialog.getContext())) {
			dialog.show();
			return true;
		}
		return false;
	}

	public static boolean dismiss(Dialog dialog) {
		// Dismissal uses the same check, so when the activity is not active the dialog stays and
		// false is returned.
		if (SafeDialog.canShow(dialog.getContext())) {
			dialog.dismiss();
			return true;
		}
		return false;
	}

}
