package com.path;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import roboguice.util.Ln;

/**
 * BroadcastReceiver to erase the C2DMNotifier notification count when the actual notification is deleted.
 */
final class DeleteNotificationReceiver extends BroadcastReceiver {
    /**
     * Only the delete action resets the count; any other action is just logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.path.action.DELETE_SIMPLE_NOTIFICATION".equals(intent.getAction())) {
            C2DMNotifier.resetNotificationCount();
        } else {
            Ln.e("Cannot process intent action %s", intent.getAction());
        }
    }
}
