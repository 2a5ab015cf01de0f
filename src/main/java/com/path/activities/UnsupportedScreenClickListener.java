package com.path.activities;

import android.content.DialogInterface;

import com.path.base.App;
import com.path.base.UserSession;

/**
 * The user goes on although the screen is too small: the choice is remembered and the launch continues.
 * The shared flag tells the dismiss listener not to close the launcher.
 */
class UnsupportedScreenClickListener implements DialogInterface.OnClickListener {

    private final KirbyEntryPointActivity activity;
    private final boolean[] confirmed;

    UnsupportedScreenClickListener(KirbyEntryPointActivity activity, boolean[] confirmed) {
        this.activity = activity;
        this.confirmed = confirmed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserSession.getInstance().setAcceptedUnsupportedScreenSize(true);
        confirmed[0] = true;
        App.getInstance().post(new KirbyEntryPointActivity.LaunchRunnable(activity));
    }
}
