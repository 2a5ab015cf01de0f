/*
 * Submits the search view's current text to its listener unless it equals the last submitted text,
 * in which case it only logs.
 */
package com.path.views.search;

import com.path.common.util.Logger;
import com.path.common.util.ObjectUtil;

class SearchQueryRunnable implements Runnable {
    final FeedSearchView view;

    SearchQueryRunnable(FeedSearchView view) {
        this.view = view;
    }

    @Override
    public void run() {
        String query = view.searchEditText.getText().toString();
        if (!ObjectUtil.equal(view.lastSearchText, query)) {
            // Recorded before notifying, and even when there is no listener, so the same text is
            // not submitted twice in a row.
            view.lastSearchText = query;
            if (view.searchListener != null) {
                // userInitiated is false while the view's suppressTextChange flag is set.
                view.searchListener.onQuerySubmitted(query, !view.suppressTextChange);
                return;
            }
            return;
        }
        Logger.log("Search query is the same as the previous query. Ignoring search request. query = %s", query);
    }
}
