package com.path.activities;

import android.content.DialogInterface;

/**
 * The screen-size warning went away without the user going on: the launcher closes.
 */
class UnsupportedScreenDismissListener implements DialogInterface.OnDismissListener {

    private final KirbyEntryPointActivity activity;
    private final boolean[] confirmed;

    UnsupportedScreenDismissListener(KirbyEntryPointActivity activity, boolean[] confirmed) {
        this.activity = activity;
        this.confirmed = confirmed;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!confirmed[0]) {
            activity.finish();
        }
    }
}
