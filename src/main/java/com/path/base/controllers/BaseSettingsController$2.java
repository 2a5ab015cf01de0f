/*
 * Queued job that makes BaseSettingsController reload its settings. It reruns on any throwable, up
 * to a retry limit of 5, and its cancel and add hooks do nothing.
 */
package com.path.base.controllers;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;

class BaseSettingsController$2 extends PathBaseJob {
    final BaseSettingsController controller;

    BaseSettingsController$2(BaseSettingsController controller, Params params) {
        super(params);
        this.controller = controller;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Until resolve has seen server settings this is loadSettings(true), a forced refresh;
        // after that, a fresh cached copy is enough.
        this.controller.loadSettings(!this.controller.fetchedFromServer);
    }

    @Override
    protected int getRetryLimit() {
        return 5;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
