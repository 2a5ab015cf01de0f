package com.path.base.controllers;

import android.content.pm.PackageManager;

/**
 * Any failure from getPackageInfo, including a package that is not found, counts as not installed.
 */
class CrossAppController$1 implements Runnable {
    final CrossAppController controller;

    CrossAppController$1(CrossAppController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            this.controller.packageManager.getPackageInfo(this.controller.getTargetPackage(), PackageManager.GET_ACTIVITIES);
            this.controller.appInstalled = true;
        } catch (Throwable t) {
            this.controller.appInstalled = false;
        }
    }
}
