/*
 * Finishes the helper's activity without an exit animation when it receives
 * "ACTION_FINISH_NON_HOME_ACTIVITIES". Any other broadcast is reported to ErrorReporting along
 * with the intent's data.
 */
package com.path.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.common.util.bugs.ErrorReporting;

class FinishNonHomeActivitiesReceiver extends BroadcastReceiver {
    final ActivityHelper activityHelper;

    FinishNonHomeActivitiesReceiver(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_FINISH_NON_HOME_ACTIVITIES")) {
            activityHelper.activity.finish();
            // Passing 0 for both animations right after finish() suppresses the closing animation.
            activityHelper.activity.overridePendingTransition(0, 0);
        } else {
            ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
        }
    }
}
