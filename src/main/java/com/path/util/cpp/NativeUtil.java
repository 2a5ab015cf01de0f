/*
 * Singleton supplied by dependency injection that loads the ndk library and exposes one native
 * method taking a package name and a version code. The private helpers read the package manager
 * and the package name from the app instance.
 */
package com.path.util.cpp;

import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.path.base.App;
import com.path.common.DisableProguard;

@Singleton
public class NativeUtil implements DisableProguard {
    static {
        System.loadLibrary("ndk");
    }

    @Inject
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
