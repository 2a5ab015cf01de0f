package com.path;

import android.content.Context;

import com.path.services.DaemonService;

/**
 * Starts the daemon service again once the app has settled, in case the system stopped it during the start.
 */
class DelayedDaemonStart implements Runnable {

    private final Context context;

    DelayedDaemonStart(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.startService(DaemonService.getServiceIntent(context));
    }
}
