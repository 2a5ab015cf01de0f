/*
 * Singleton whose native computeMetrics fills a float array supplied by the caller with values
 * taken from a bitmap. The private constructor forces callers to use getInstance.
 */
package com.path.util.cpp;

import android.graphics.Bitmap;

public class NativeGloUtil {
    static {
        System.loadLibrary("jpegturbo");
        System.loadLibrary("pathjpeg");
    }

    private static NativeGloUtil instance;

    public static NativeGloUtil getInstance() {
        if (instance == null) {
            instance = new NativeGloUtil();
        }
        return instance;
    }

    private NativeGloUtil() {}

    public native void computeMetrics(Bitmap bitmap, float[] metrics);
}
