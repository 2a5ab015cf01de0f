package com.path.base.activities;

import android.text.Editable;

import com.path.base.util.PhoneNumbers;
import com.path.base.util.TextWatcherAdapter;
import com.path.common.util.Logger;

/**
 * Runs on each edit to the search box; ignored once the activity is destroyed.
 */
class PeoplePickerSearchWatcher extends TextWatcherAdapter {
    final PeoplePickerBaseActivity activity;

    PeoplePickerSearchWatcher(PeoplePickerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (activity.destroyed) {
            return;
        }

        final String query = activity.searchBox.getInputText();
        Logger.info("User typed: %s", query);
        // Cancels the pending search so that only the last edit within 250 ms triggers one.
        activity.searchHandler.removeCallbacks(activity.searchRunnable);

        activity.onSearchTextChanged(query);
        // A blank query clears all search state instead of searching.
        if (PhoneNumbers.isNullOrBlank(query)) {
            activity.deleteAllCharacters();
        } else {
            boolean isValidQuery = activity.shouldSearch(query);
            if (isValidQuery) {
                activity.searchHandler.postDelayed(activity.searchRunnable, 250);
            }
            activity.showSearchResults();
            // Scrolling is posted so it runs after the list has taken the new results.
            activity.listView.post(() -> scrollListToTop());
        }

        activity.updateSearchState();
    }

    private void scrollListToTop() {
        if (activity.listView != null) {
            activity.listView.setSelectionAfterHeaderView();
        }
    }
}
