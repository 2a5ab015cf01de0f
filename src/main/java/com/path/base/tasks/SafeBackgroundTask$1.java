package com.path.base.tasks;

import android.content.DialogInterface;

/**
 * Marks the task cancelled, so a late result is dropped. onFinished runs here because onFinally
 * will then skip it.
 */
class SafeBackgroundTask$1 implements DialogInterface.OnCancelListener {
    final SafeBackgroundTask task;

    SafeBackgroundTask$1(SafeBackgroundTask paramSafeBackgroundTask) {
        this.task = paramSafeBackgroundTask;
    }

    public void onCancel(DialogInterface paramDialogInterface) {
        task.isCancelled = true;
        task.onCancelled();
        task.onFinished();
    }
}
