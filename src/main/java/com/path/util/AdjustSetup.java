/*
 * Sets up the Adjust SDK for the production environment with error-only logging, then passes that
 * configuration to Adjust for the given application.
 */
package com.path.util;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class AdjustSetup {
    public static void initAdjust(Application application) {
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", "production");
        config.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(config);
    }
}
