package com.path;

import android.content.Context;

import com.path.services.UploadService;

/**
 * Runs when the app comes to the foreground: the uploads that failed while it was away are tried again.
 */
class ForegroundTask implements Runnable {

    private final Context context;

    ForegroundTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.startService(UploadService.createRetryIntent(context));
    }
}
