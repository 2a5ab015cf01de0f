/*
 * Compares the running device's API level, Build.VERSION.SDK_INT, against a caller-given level, as
 * strict or inclusive bounds or equality; nothing is cached.
 */
package com.path.common.util;

public class SdkVersion {
    
    public static boolean isSdkBefore(int version) {
        return android.os.Build.VERSION.SDK_INT < version;
    }
    
    public static boolean isSdkAtMost(int version){
        return android.os.Build.VERSION.SDK_INT <= version;
    }
    
    public static boolean isSdkAtLeast(int version){
        return android.os.Build.VERSION.SDK_INT >= version;
    }
    
    
    public static boolean isSdkExactly(int version){
        return android.os.Build.VERSION.SDK_INT == version;
    }

}
