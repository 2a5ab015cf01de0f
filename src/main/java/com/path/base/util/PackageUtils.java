package com.path.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.path.common.util.Logger;

/**
 * Opens the system pages of installed apps.
 */
public class PackageUtils {

    /**
     * The system settings page of the app, where it can be enabled or updated.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("no settings page for %s", packageName);
        }
    }
}
