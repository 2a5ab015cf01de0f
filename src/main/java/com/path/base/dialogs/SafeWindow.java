package com.path.base.dialogs;

import com.path.base.util.ActivityHelper;

import android.content.Context;

import com.path.base.util.BaseActivityHelper;

/**
 *
 * Checks whether a window can safely be shown for a given context
 */
public class SafeWindow {

	/**
	 * False when the context has no BaseActivityHelper; otherwise true only while that helper
	 * reports active.
	 */
	public static boolean canShow(Context context) {
		final ActivityHelper helper = ActivityHelper.getHelper(context);
		return helper != null && helper.isActive();
	}
}
