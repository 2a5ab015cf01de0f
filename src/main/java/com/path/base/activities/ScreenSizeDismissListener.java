package com.path.base.activities;

import android.content.DialogInterface;

/**
 * The screen-size warning went away without the user going on: the launcher closes.
 */
class ScreenSizeDismissListener implements DialogInterface.OnDismissListener {
    private final BaseEntryPointActivity activity;
    private final boolean[] accepted;

    ScreenSizeDismissListener(BaseEntryPointActivity activity, boolean[] accepted) {
        this.activity = activity;
        this.accepted = accepted;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!accepted[0]) {
            activity.finish();
        }
    }
}
