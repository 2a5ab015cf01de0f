package com.path.util;

import com.path.base.util.ThreadUtil;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.path.common.util.Ln;

/**
 * Sends reports only when debug logging is off.
 */
public class CrashlyticsWrapper {

	private static final String CRASHLYTICS_API_KEY = "YOUR_CRASHLYTICS_API_KEY";

	/**
	 * Start is delayed by one second on ThreadUtil.
	 */
	public static void init(final Context context) {
    	ThreadUtil.runDelayed(new CrashlyticsWrapper$1(context), 1000);
	}

	public static void logException(String message) {
		if (!Ln.isDebugEnabled()) {
			Crashlytics.logException(new Exception(message));
		}
	}

	public static void setUserIdentifier(String userId) {
		if (!Ln.isDebugEnabled()) {
			Crashlytics.setUserIdentifier(userId);
		}
	}

	public static void log(String message) {
		if (!Ln.isDebugEnabled()) {
			Crashlytics.log(message);
		}
	}
}
