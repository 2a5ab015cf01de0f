/*
 * Friends task for the Facebook share screen. A loaded list starts the sectioning task, which gets
 * the map of shared ids. An invalid token restarts authorization with the activity's permissions
 * and callback, whose success runs start again. Any other failure shows the activity's alert, and
 * dismissing it finishes the activity.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.base.dialogs.SafeDialog;
import com.path.common.util.Ln;
import com.path.server.facebook.model.FacebookUser;

import java.util.List;
import java.util.Map;

class ShareByFacebookActivity$4 extends GetFacebookFriendsTask {
    final ShareByFacebookActivity activity;
    final Map map;

    ShareByFacebookActivity$4(ShareByFacebookActivity shareActivity, Activity activity1, String s, Map map1) {
        super(activity1, s);
        activity = shareActivity;
        map = map1;
    }

    @Override
    public void onFriendsLoaded(List<FacebookUser> list) {
        (new ShareByFacebookActivity$4$1(this, activity, list)).execute();
    }

    @Override
    public void onInvalidToken() {
        Ln.w("Invalid facebook token, must re-auth.");
        activity.getHelper().getFacebookHandler().authorize(activity.permissions, activity.authCallback);
    }

    @Override
    public void onFailure() {
        SafeDialog.show(activity.alertDialog);
    }
}
