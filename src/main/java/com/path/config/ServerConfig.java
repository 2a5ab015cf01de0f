package com.path.config;

import android.app.Activity;

import com.path.activities.KirbyEntryPointActivity;

/**
 * What the screens shared by the apps need to know of this app: the activity a launch or a logout returns to.
 */
public class ServerConfig {

    public Class<? extends Activity> getEntryPointClass() {
        return KirbyEntryPointActivity.class;
    }
}
