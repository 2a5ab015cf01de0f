/*
 * Starts Crashlytics through Fabric one second after init, using ThreadUtil.runDelayed, and
 * forwards messages, exceptions and the user id to it. While Ln debug logging is enabled, the
 * forwarding calls do nothing and the delayed startup skips Fabric.
 */
package com.path.util;

import com.path.base.util.ThreadUtil;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.path.common.util.Ln;
import io.fabric.sdk.android.Fabric;
import com.path.base.Environment;

public class CrashlyticsWrapper {

	private static final String CRASHLYTICS_API_KEY = "YOUR_CRASHLYTICS_API_KEY";

	public static void init(final Context context) {
    	ThreadUtil.runDelayed(new StartCrashlytics(context), 1000);
	}

	public static void logException(String message) {
		if (!Ln.isDebugEnabled()) {
			// Wrapping the message in a new Exception records a stack trace taken at this call.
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

static final class StartCrashlytics implements Runnable {
    	final Context appContext;

    	StartCrashlytics(Context context) {
    		appContext = context;
    	}

    	@Override
    	public void run() {
    		if (!Ln.isDebugEnabled()) {
    			Crashlytics crashlytics = new Crashlytics();
				// With Ln debug off but Environment in debug, Crashlytics still starts, in its own
				// debug mode.
				if(Environment.isDebug()) {
					crashlytics.setDebugMode(true);
				}
    			Fabric.with(new Fabric.Builder(appContext).kits(crashlytics).build());
    		}
    	}
    }
}
