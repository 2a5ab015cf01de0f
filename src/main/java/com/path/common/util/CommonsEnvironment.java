/*
 * Holds process-wide settings stored by configure, the debug flag and the Application;
 * getApplicationContext throws a NullPointerException if configure has not run first.
 */
package com.path.common.util;

import android.app.Application;
import android.content.Context;

public class CommonsEnvironment {
    private static boolean debug;
    private static Application application;

    public static void configure(Application application, boolean debug) {
        CommonsEnvironment.application = application;
        CommonsEnvironment.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Context getApplicationContext() {
        return application.getApplicationContext();
    }
}
