/*
 * On each edit of the people search box, filters the adapter by the typed text unless a token is
 * pending, scrolls the list back to its first row, and always refreshes the done button label.
 */
package com.path.talk.fragments;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {

    final SelectPeopleFragment fragment;

    SearchTextWatcher(SelectPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!fragment.searchBox.hasPendingToken()) {
            String filter = fragment.searchBox.getInputText();
            fragment.adapter.setFilter(filter);
            final SearchTextWatcher self = this;
            // Posting runs the scroll on a later pass of the list's message queue, after this
            // callback has returned.
            fragment.listView.post(() -> self.scrollToTop());
        }
        fragment.updateDoneButton();
    }

    private void scrollToTop() {
        fragment.listView.setSelectionAfterHeaderView();
    }
}
