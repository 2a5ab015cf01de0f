package com.path.base.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The launcher's main-thread handler. It holds the activity weakly, and work posted for a launcher
 * that is gone or finishing is dropped.
 */
class EntryHandler extends Handler {
    private final WeakReference<BaseEntryPointActivity> activity;

    EntryHandler(BaseEntryPointActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<BaseEntryPointActivity>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        BaseEntryPointActivity entryPointActivity = activity.get();
        if (entryPointActivity != null && !entryPointActivity.isFinishing()) {
            super.dispatchMessage(msg);
        }
    }
}
