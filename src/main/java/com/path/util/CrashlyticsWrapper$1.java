package com.path.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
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
    			Crashlytics crashlytics = new Crashlytics();
				// An extra Crashlytics setting is applied in debug environments.
				if(Environment.isDebug()) {
					crashlytics.setDebugMode(true);
				}
    			Fabric.with(new Fabric.Builder(appContext).kits(crashlytics).build());
    		}
    	}
    }
