/*
 * Queued job that fetches version info through the SettingsController. It sets App.debugMode from
 * the reported version code. For a forced update with a suitable link it sets skipVersionCache and
 * posts a force-update error event. Without a forced update it clears skipVersionCache. It asks to
 * rerun on any throwable, up to five times.
 */
package com.path.base.controllers;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.events.error.ErrorEvent;
import com.path.model.VersionResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

class VersionCheckJob extends PathBaseJob {
    final SettingsController controller;

    VersionCheckJob(SettingsController controller, Params params) {
        super(params);
        this.controller = controller;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws IOException {
        VersionResponse response = controller.getVersionInfo();
        if(response != null && response.appInfo != null) {
            try {
                // A code of 852 or more sets it true; a code that fails to parse is ignored and
                // leaves debugMode as it was.
                App.debugMode = 851 < Integer.parseInt(response.appInfo.currentVersionCode);
            } catch(Exception ignored) {}
            if(response.appInfo.needForceUpdate) {
                if(StringUtils.isEmpty(response.appInfo.announementUrl) || response.appInfo.announementUrl.contains("market://")) {
                    controller.skipVersionCache = true;
                    EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.force_update_dialog, null, response.appInfo.message));
                }
            } else {
                controller.skipVersionCache = false;
            }
        }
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
