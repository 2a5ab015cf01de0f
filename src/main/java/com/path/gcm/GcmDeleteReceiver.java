/*
 * Resets the shared notification counter in GcmUtils when the simple-notification delete action
 * arrives, and logs an error for any other action.
 */
package com.path.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.common.util.Ln;

final class GcmDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.path.action.DELETE_SIMPLE_NOTIFICATION".equals(intent.getAction())) {
            GcmUtils.resetCounter();
        } else {
            Ln.e("Cannot process intent action %s", intent.getAction());
        }
    }
}
