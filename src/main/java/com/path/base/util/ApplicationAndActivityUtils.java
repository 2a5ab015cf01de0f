package com.path.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.path.base.App;
import com.path.common.util.Logger;

/**
 * Finds other apps on the device and opens them, or their page in the app store.
 */
public class ApplicationAndActivityUtils {

    public static boolean isPackageInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False when no app on the device handles the intent.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("no activity for intent %s", intent);
            return false;
        }
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is
     * installed.
     */
    public static void openAppStorePage(String packageName, Activity activity) {
        if (!startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Launches the installed app; an app that is not installed gets its store page.
     */
    public static void openPackage(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null || !startActivity(activity, launch)) {
            openAppStorePage(packageName, activity);
        }
    }
}
