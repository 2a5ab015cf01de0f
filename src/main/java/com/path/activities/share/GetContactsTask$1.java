package com.path.activities.share;

import android.content.DialogInterface;

/**
 * Dialog cancel listener that flags the task before calling its onCancel hook.
 */
class GetContactsTask$1 implements android.content.DialogInterface.OnCancelListener {
    final GetContactsTask task;

    GetContactsTask$1(GetContactsTask getContactsTask) {
        task = getContactsTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The flag is set first so any result arriving afterwards is dropped.
        task.isCancelled = true;
        task.onCancel();
    }
}
