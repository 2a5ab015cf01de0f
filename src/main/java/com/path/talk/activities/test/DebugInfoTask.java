package com.path.talk.activities.test;

import android.app.Activity;

import com.path.base.dialog.ToastHelper;
import com.path.base.tasks.SafeBackgroundTask;
import com.path.common.util.Logger;

/**
 * Reads the chat connection state off the main thread and shows it on the debug screen.
 */
class DebugInfoTask extends SafeBackgroundTask<String> {
    final DebugActivity screen;

    DebugInfoTask(Activity activity, DebugActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public String call() {
        return ChatStatus.describe();
    }

    @Override
    protected void onSuccess(String info) {
        ToastHelper.showText(info);
    }

    @Override
    protected void onFailure(Throwable t) {
        Logger.error(t, "could not read the chat debug info");
    }
}
