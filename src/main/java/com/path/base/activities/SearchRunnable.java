/*
 * Scheduled search step for the people picker: when search is enabled and the search box holds
 * text, it starts a PeoplePickerSearchLoader for that text; otherwise it does nothing.
 */
package com.path.base.activities;

import com.path.common.util.guava.Strings;

class SearchRunnable implements Runnable {
    final PeoplePickerBaseActivity activity;

    SearchRunnable(PeoplePickerBaseActivity peoplePickerBaseActivity) {
        this.activity = peoplePickerBaseActivity;
    }

    @Override
    public void run() {
        if (this.activity.isSearchEnabled()) {
            String searchText = this.activity.searchBox.getInputText();
            if (!Strings.isNullOrEmpty(searchText)) {
                new PeoplePickerSearchLoader(this.activity, searchText).restoreRefreshView();
            }
        }
    }
}
