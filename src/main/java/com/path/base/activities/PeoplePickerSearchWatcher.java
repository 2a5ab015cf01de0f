/*
 * Reacts to each edit of the search box. It cancels any pending search run, tells the activity the
 * filter changed, and applies the local filter. It then refreshes the search selection, and does
 * none of this once the activity is destroyed.
 */
package com.path.base.activities;

import android.text.Editable;

import com.path.base.util.PhoneNumbers;
import com.path.base.util.TextWatcherAdapter;
import com.path.common.util.Logger;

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
        // This debounces the search. Each edit cancels the queued runnable, so searchRunnable
        // fires only 250 ms after the last valid query. For example, three letters typed 100 ms
        // apart give one run.
        activity.handler.removeCallbacks(activity.searchRunnable);

        activity.onFilterChanged(query);
        // A blank query clears the filter with null and queues no search.
        if (PhoneNumbers.isNullOrBlank(query)) {
            activity.applyFilter(null);
        } else {
            boolean isValidQuery = activity.canUseQueryImpl(query);
            if (isValidQuery) {
                activity.handler.postDelayed(activity.searchRunnable, 250);
            }
            activity.applyFilter(query);
            // The scroll is posted, so it runs on a later loop pass after this callback returns.
            activity.listView.post(() -> scrollListToTop());
        }

        activity.updateSearchSelection();
    }

    private void scrollListToTop() {
        if (activity.listView != null) {
            activity.listView.setSelectionAfterHeaderView();
        }
    }
}
