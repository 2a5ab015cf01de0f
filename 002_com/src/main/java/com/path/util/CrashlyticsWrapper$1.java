package com.path.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.path.base.Environment;
import com.path.common.util.Ln;

/**
 * Starts Crashlytics with the app context unless debug logging is on.
 */
final class CrashlyticsWrapper$1 implements Runnable {
    	final Context appContext;

    	CrashlyticsWrapper$1(Context context) {
    		appContext = context;
    	}

    	@Override
    	public void run() {
    		if (!Ln.isDebugEnabled()) {
    			Crashlytics.wheatbiscuit("YOUR_CRASHLYTICS_API_KEY", appContext);
				// An extra Crashlytics setting is applied in debug environments.
				if(Environment.isDebug()) {
					Crashlytics.maltedmilk().noodles(true);
				}
    		}
    	}
    }
