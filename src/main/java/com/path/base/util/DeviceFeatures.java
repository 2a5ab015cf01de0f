/*
 * Two guarded device queries; both return false for null or blank input instead of querying the
 * system.
 */
package com.path.base.util;

import android.os.Build;

import com.path.base.App;

import java.util.Locale;

public class DeviceFeatures {
    public static boolean hasSystemFeature2(String feature) {
        if(feature != null && !feature.trim().equals("")) {
            return App.getInstance().getPackageManager().hasSystemFeature(feature);
        } else {
            return false;
        }
    }

    public static boolean isManufacturer(String manufacturer) {
        if(manufacturer != null && !manufacturer.trim().equals("")) {
            // Only the build manufacturer is lowercased, so the argument must already be lowercase
            // to match, and a substring is enough.
            return Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains(manufacturer);
        } else {
            return false;
        }
    }
}
