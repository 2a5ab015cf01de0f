package com.path.base.jobs.application;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.BaseSettingsController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.TelephonyUtils;
import com.path.server.path.response2.BaseSettingsResponse;

/**
 * Run at each launch: when the answer cached for the device's carrier network has expired, tells the server
 * through the settings (user_networks) whether the device is on a network of the carrier list, and caches
 * that answer, a day for a listed network, two weeks for another.
 */
public class SendNetworkToServerJob extends PathBaseJob {
    transient BaseSettingsController settingsController;

    public SendNetworkToServerJob() {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        if (!TelephonyUtils.isCachedIdentifierExpired()) {
            return;
        }
        if (TelephonyUtils.isInCarrierList()) {
            settingsController.updateUserNetworks(new BaseSettingsResponse.UserNetworks.DT());
            TelephonyUtils.setCacheExpiryFromNow(TelephonyUtils.ONE_DAY_MS);
        } else {
            TelephonyUtils.setCacheExpiryFromNow(TelephonyUtils.TWO_WEEKS_MS);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
