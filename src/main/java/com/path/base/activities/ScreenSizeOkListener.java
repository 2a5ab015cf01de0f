package com.path.base.activities;

import android.content.DialogInterface;

/**
 * The user goes on although the screen is too small: the choice is kept in the session and the
 * startup runs. The shared flag tells the dismiss listener not to close the launcher.
 */
class ScreenSizeOkListener implements DialogInterface.OnClickListener {
    private final BaseEntryPointActivity activity;
    private final boolean[] accepted;

    ScreenSizeOkListener(BaseEntryPointActivity activity, boolean[] accepted) {
        this.activity = activity;
        this.accepted = accepted;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userSession.setAcceptedUnsupportedScreenSize(true);
        accepted[0] = true;
        activity.scheduleStartup();
    }
}
