/*
 * Handles a click only when it comes from the fragment's searchField: it collapses the search
 * controller and logs a MessagesSearchFieldTapped analytics event. A click from any other view
 * does nothing.
 */
package com.path.base.fragments;

import android.view.View;

import com.path.base.util.AnalyticsReporter;

class SearchFieldClickListener implements View.OnClickListener {
    final BaseAlphabeticalUsersListFragment fragment;

    SearchFieldClickListener(BaseAlphabeticalUsersListFragment baseAlphabeticalUsersListFragment) {
        this.fragment = baseAlphabeticalUsersListFragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.searchField) {
            fragment.searchController.collapse();
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesSearchFieldTapped);
        }
    }
}
