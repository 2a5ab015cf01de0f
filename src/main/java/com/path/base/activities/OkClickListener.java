package com.path.base.activities;

import android.content.DialogInterface;

/**
 * Confirms the back-press warning: the screen is left without saving.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    final ActionBarActivity activity;

    OkClickListener(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
