/*
 * Handles taps on the two search entry points: the search field collapses the search helper, the
 * header view switches the fragment into search mode, both report the same analytics event, and
 * other views are ignored.
 */
package com.path.base.fragments;

import android.view.View;

import com.path.base.util.AnalyticsReporter;

class SearchClickListener implements View.OnClickListener {
    final BaseUsersListFragment fragment;

    SearchClickListener(BaseUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.searchField) {
            fragment.searchHelper.collapse();
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesSearchFieldTapped);
        } else if (view == fragment.headerView) {
            fragment.setSearchMode(true);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesSearchFieldTapped);
        }
    }
}
