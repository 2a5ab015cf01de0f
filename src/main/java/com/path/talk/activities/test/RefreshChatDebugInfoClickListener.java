package com.path.talk.activities.test;

import android.view.View;

/**
 * Runs the chat debug info task again.
 */
class RefreshChatDebugInfoClickListener implements View.OnClickListener {
    final DebugActivity activity;

    RefreshChatDebugInfoClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasBackPressedWarning();
    }
}
