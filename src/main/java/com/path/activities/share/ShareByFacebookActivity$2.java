/*
 * Facebook authorization callback for the share screen: on success it calls start on the activity,
 * which loads friends. The second constructor argument is passed to the SaveToPathCallback base.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.facebook.FacebookHandler;

class ShareByFacebookActivity$2 extends FacebookHandler.SaveToPathCallback {
    final ShareByFacebookActivity activity;

    ShareByFacebookActivity$2(ShareByFacebookActivity shareActivity, Activity activity1) {
        super(activity1);
        activity = shareActivity;
    }

    @Override
    public void onSuccess() {
        activity.start();
    }
}
