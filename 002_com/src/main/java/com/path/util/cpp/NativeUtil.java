package com.path.util.cpp;

import android.content.pm.PackageManager;

import b.a.a_2;
import b.a.b_2;

import com.path.base.App;
import com.path.common.DisableProguard;

/**
 * Injectable; implementing DisableProguard keeps its name intact for the native library.
 */
@b_2
public class NativeUtil implements DisableProguard {
    static {
        // Loads the ndk library, which implements d.
        System.loadLibrary("ndk");
    }

    @a_2
    public NativeUtil() {
        // constructor used by dependency injection
    }

    public native String d(String androidPackageName, int versionCode);

    private PackageManager getPackageManager() {
        return App.getInstance().getPackageManager();
    }

    private String getPackageName() {
        return App.getInstance().getApplicationContext().getPackageName();
    }

}
