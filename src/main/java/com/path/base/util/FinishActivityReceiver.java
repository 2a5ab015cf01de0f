/*
 * Finishes the helper's activity when it receives the action returned by
 * ActivityHelper.getFinishAllAction(). Any other broadcast is reported to ErrorReporting together
 * with the intent's data.
 */
package com.path.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.common.util.bugs.ErrorReporting;

class FinishActivityReceiver extends BroadcastReceiver {
    final ActivityHelper activityHelper;

    FinishActivityReceiver(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ActivityHelper.getFinishAllAction())) {
            activityHelper.activity.finish();
        } else {
            // Other actions leave the activity open.
            ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
        }
    }
}
