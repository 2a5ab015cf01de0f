package com.path.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code as given in its manifest.
 */
public class VersionUtil {

    public static class Info {
        public final String versionName;
        public final int versionCode;

        Info(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }
    }

    /**
     * A package that cannot be read gives name "unknown" and code 0.
     */
    public static Info getInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new Info(packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e, "could not read the package info of %s", context.getPackageName());
            return new Info("unknown", 0);
        }
    }

    public static String getVersionNameFromManifest(Context context) {
        return getInfo(context).versionName;
    }

    public static int getVersionCodeFromManifest(Context context) {
        return getInfo(context).versionCode;
    }
}
