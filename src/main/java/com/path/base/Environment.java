/*
 * Works out, once per process, which build environment the app runs in and under which package
 * name, by reading a metadata string from the app's manifest. The answer is cached in a static
 * field, and every static query method goes through getCurrent. The first call therefore needs
 * App.getAppContext to be usable. Any failure during lookup falls back to PRODUCTION, so callers
 * always get a non-null constant.
 */
package com.path.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public enum Environment {
	DEBUG,
	PRODUCTION;
	
	private static final String MANIFEST_ENVIRONMENT_KEY = "com.path.environment";
	
	public static final String PACKAGE_NAME_KIRBY = "com.path";
	public static final String PACKAGE_NAME_PAPERBOY = "com.path.paperboy";
	
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	public static final String DEUTSCHE_TELEKOM_CONSUMER_KEY = "YOUR_DEUTSCHE_TELEKOM_CONSUMER_KEY";
	public static final String DEUTSCHE_TELEKOM_CONSUMER_SECRET = "YOUR_DEUTSCHE_TELEKOM_CONSUMER_SECRET";
	
	public static final String GOOGLE_CONSUMER_KEY = "YOUR_GOOGLE_CONSUMER_KEY";
	public static final String GOOGLE_CONSUMER_SECRET = "YOUR_GOOGLE_CONSUMER_SECRET";
	
	public static final String FOURSQUARE_CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
	
	public static final String WORDPRESS_TOKEN_TYPE = "bearer";
	public static final String WORDPRESS_CLIENT_ID = "YOUR_WORDPRESS_CLIENT_ID";
	public static final String WORDPRESS_SECRET = "YOUR_WORDPRESS_SECRET";

	public static final boolean SHOW_UNREAD_COUNT = true;
	
	/**
	 * Stays null until the first getCurrent call and then holds the resolved constant for the rest
	 * of the process.
	 */
	private static Environment current = null;
	/**
	 * An instance field on an enum constant, so writing it through current changes it for every
	 * reader of that same constant.
	 */
	private String packageName;
	
	public static Environment getCurrent() {
    	if (current == null) {
    		try {
    			Context context = App.getAppContext();
    			ApplicationInfo application = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    			String meta = application.metaData.getString(MANIFEST_ENVIRONMENT_KEY);
    			try {
    				// Upper-casing lets a manifest value such as "debug" match DEBUG; a missing
    				// (null) or unrecognised value throws and lands in the PRODUCTION fallback,
    				// while still keeping the real package name.
    				current = Environment.valueOf(meta.toUpperCase(Locale.getDefault()));
    			} catch (Throwable e) {
    				current = Environment.PRODUCTION;
    			}
    			current.packageName = application.packageName;
            } catch (Throwable e) {
                current = Environment.PRODUCTION;
                current.packageName = Environment.PACKAGE_NAME_KIRBY;
            }
    	}
    	return current;
    }
	
	public static boolean isDebug() {
		return getCurrent() == Environment.DEBUG;
	}
	
	public static boolean isProduction() {
		return getCurrent() == Environment.PRODUCTION;
	}
	
	/**
	 * Compares against the cached package name, so both checks are false for any package other
	 * than the two constants.
	 */
	public static boolean isKirbyPackage() {
		return PACKAGE_NAME_KIRBY.equals(getCurrent().packageName);
	}
	
	public static boolean isPaperboyPackage() {
		return PACKAGE_NAME_PAPERBOY.equals(getCurrent().packageName);
	}
	
	public static String getPackageName() {
		return getCurrent().packageName;
	}

	public static boolean isDebugBuild() {
		return isDebug();
	}

	public static String getAppPackageName() {
		return getPackageName();
	}
}
