/*
 * After each edit, sets the activity's action button enabled exactly when shouldConfirmBack
 * returns true, and does nothing while that button is null.
 */
package com.path.activities.composers;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class ShareMomentTextWatcher extends TextWatcherAdapter {
    final ShareMomentActivity activity;

    ShareMomentTextWatcher(ShareMomentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.actionButton != null) {
            activity.actionButton.setEnabled(activity.shouldConfirmBack());
        }
    }
}
