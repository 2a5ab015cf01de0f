/*
 * Starts the upload service with a sleep-moment intent built from the helper's activity, doing
 * nothing once the helper is cancelled.
 */
package com.path.activities.support;

import android.content.Intent;

import com.path.services.UploadService;

class UploadSleepRunnable implements Runnable {
    final SleepDialogHelper helper;

    UploadSleepRunnable(SleepDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (!helper.cancelled) {
            Intent intent = UploadService.putSleepMoment(UploadService.createIntent(helper.activity), false);
            helper.activity.startService(intent);
        }
    }
}
