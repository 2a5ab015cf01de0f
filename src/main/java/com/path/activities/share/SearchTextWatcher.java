/*
 * Forwards the search box's full current text to the activity's filter after every edit.
 */
package com.path.activities.share;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
    final FriendFinderBaseActivity activity;

    SearchTextWatcher(FriendFinderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filter(s.toString());
    }

}
