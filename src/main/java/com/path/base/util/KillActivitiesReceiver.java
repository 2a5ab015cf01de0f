/*
 * Finishes the helper's activity with RESULT_OK when it receives the local logout kill broadcast,
 * and reports a broadcast with any other action as an error.
 */
package com.path.base.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.path.base.LogoutManager;
import com.path.common.util.bugs.ErrorReporting;

//this class provides facilities for an Activity to be kill whenever a user logs out
class KillActivitiesReceiver extends BroadcastReceiver {
    final ActivityHelper activity;
    KillActivitiesReceiver(ActivityHelper activityHelper) {
        super();
        this.activity = activityHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_LOCAL_LOGOUT_KILL_ACTIVITIES")) {
            LogoutManager.log("received kill activities request for " + activity.activity.getLocalClassName());
            // The result is set before finish so that a caller that started this activity for a
            // result gets RESULT_OK.
            activity.activity.setResult(Activity.RESULT_OK);
            activity.activity.finish();
        } else {
            // The report includes the intent's data, not its action.
            ErrorReporting.report("Don't know what to do with this broadcast: " + intent.getData());
        }
    }
}
