/*
 * Debounces typing: every edit cancels the pending search run and reposts it 500 ms later.
 */
package com.path.views.search;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
    final FeedSearchView view;

    SearchTextWatcher(FeedSearchView view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Run the search only once typing has paused.
        view.handler.removeCallbacks(view.searchRunnable);
        // Edits at 0, 200 and 400 ms give one search, at 900 ms.
        view.handler.postDelayed(view.searchRunnable, 500L);
    }
}
