/*
 * Runs after each text change to enable the action button exactly when shouldConfirmBack returns
 * true. It skips this while the button does not exist.
 */
package com.path.activities.composers;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class SubmitButtonWatcher extends TextWatcherAdapter {
    final ShareMomentActivity activity;

    SubmitButtonWatcher(ShareMomentActivity shareMomentActivity) {
        activity = shareMomentActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.actionButton != null) {
            activity.actionButton.setEnabled(activity.shouldConfirmBack());
        }
    }
}
