package com.path.base.util;

import com.path.base.prefs.BuildPrefs;
import com.path.base.util.database.DatabaseHelper;

/**
 * App-wide steps run from the debug screens.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Called when a debug screen is left: the database reads the logging switch only when its
     * helper is made, so the value set on the screen is applied to it here.
     */
    public static void onActivityPaused() {
        DatabaseHelper.setVerboseLogging(BuildPrefs.isLoggingEnabled());
    }
}
