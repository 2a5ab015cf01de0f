/*
 * Job-queue job that runs a settings fetch through its SettingsController and asks to be rerun on
 * every throwable, up to five tries.
 */
package com.path.base.controllers;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;

class FetchSettingsJob extends PathBaseJob {
    final SettingsController controller;

    FetchSettingsJob(SettingsController controller, Params params) {
        super(params);
        this.controller = controller;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // The argument is true only while the controller's settingsLoaded is false.
        controller.fetchSettings(!controller.settingsLoaded);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 5;
    }
}
