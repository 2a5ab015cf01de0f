/*
 * Dismiss listener for the share screen's error dialog; dismissing the dialog, whether by button
 * or otherwise, finishes the activity.
 */
package com.path.activities.share;

import android.content.DialogInterface;

class ShareByFacebookActivity$3 implements android.content.DialogInterface.OnDismissListener {
    final ShareByFacebookActivity activity;

    ShareByFacebookActivity$3(ShareByFacebookActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
