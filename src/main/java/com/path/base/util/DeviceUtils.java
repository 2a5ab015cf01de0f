/*
 * Wraps two device checks that both return false for null or blank input.
 */
package com.path.base.util;

import android.os.Build;

import com.path.base.App;

import java.util.Locale;

public class DeviceUtils {

    public static boolean hasSystemFeature2(String feature){
        if (feature == null || feature.trim().equals("")){
            return false;
        }

        return App.getInstance().getPackageManager().hasSystemFeature(feature);
    }

    public static boolean isManufacturer(String manufacturer){
        if (manufacturer == null || manufacturer.trim().equals("")){
            return false;
        }
        // Only the manufacturer is lowercased, so the argument must be lowercase to match.
        return Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains(manufacturer);
    }

}
