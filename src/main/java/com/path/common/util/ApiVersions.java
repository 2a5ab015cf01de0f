package com.path.common.util;

import android.os.Build;

/**
 * Helper for Android API version checks
 */
public class ApiVersions {    
    /**
     * These are Android API levels compared against Build.VERSION.SDK_INT; KITKAT is 19, so
     * aboveEq(KITKAT) is true on API 19 and later.
     */
    public static final int JELLY_BEAN = 16;
    public static final int JELLY_BEAN_MR1 = 17;
    public static final int JELLY_BEAN_MR2 = 18;
    public static final int KITKAT = 19;

    /**
     * Returns true if current API version is below given API version
     */
    public static boolean below(int apiVersion) {
        // Strictly below: on API 18, below(JELLY_BEAN_MR2) is false while belowEq(JELLY_BEAN_MR2)
        // is true.
        return Build.VERSION.SDK_INT < apiVersion;
    }
    
    /**
     * Returns true if current API version is below or equal given API version
     */
    public static boolean belowEq(int apiVersion) {
        return Build.VERSION.SDK_INT <= apiVersion;
    }

    /**
     * Returns true if current API version is above given API version
     */
    public static boolean above(int apiVersion) {
        return Build.VERSION.SDK_INT > apiVersion;
    }
    
    /**
     * Returns true if current API version is above or equal to given API version
     */
    public static boolean aboveEq(int apiVersion) {
        return Build.VERSION.SDK_INT >= apiVersion;
    }

    /**
     * Tells if current API version equals given API version.
     *
     * @param apiVersion Android SDK version level
     * @return true if current API version equals given API version.
     */
    public static boolean equal(int apiVersion) {
        return Build.VERSION.SDK_INT == apiVersion;
    }

}
