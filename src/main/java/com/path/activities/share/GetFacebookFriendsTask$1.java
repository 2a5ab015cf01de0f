package com.path.activities.share;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel listener for the Facebook loading dialog; it closes the activity instead of flagging the
 * task.
 */
class GetFacebookFriendsTask$1 implements android.content.DialogInterface.OnCancelListener {
    final Activity activity;
    final GetFacebookFriendsTask task;

    GetFacebookFriendsTask$1(GetFacebookFriendsTask getFacebookFriendsTask, Activity activity1) {
        task = getFacebookFriendsTask;
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
