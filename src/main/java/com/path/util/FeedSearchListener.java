/*
 * Handles picks from the search suggestion list for a FeedSearchUtil: it writes into its
 * searchTerms and searchView and then reports analytics. Autocomplete picks and bookmarks replace
 * the typed text and run a full search, while a direct term pick applies that term. Clearing asks
 * the util to refresh the feed if it is empty.
 */
package com.path.util;

import com.path.base.util.AnalyticsReporter;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;
import com.path.views.search.SearchTermCallback;

class FeedSearchListener implements SearchTermCallback {
    final FeedSearchUtil searchUtil;

    FeedSearchListener(FeedSearchUtil searchUtil) {
        this.searchUtil = searchUtil;
    }

    @Override
    public void onTermSelected(SearchTerm term, boolean autoComplete) {
        if (autoComplete) {
            // The text stored is whatever replaceText returns, not the bare term string.
            searchUtil.searchTerms.setSearchText(searchUtil.searchView.replaceText(term.searchString), false);
            searchUtil.searchView.search();
        } else {
            searchUtil.searchTerms.setSearchText(term.searchString, false);
            searchUtil.searchView.applySearchTerm(term);
        }

        // Story terms are tracked with the query only; other types also send their section and the
        // autocomplete flag.
        if (term.type == SearchTerm.Type.story){
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SearchStoriesClicked,
                    "Query", term.searchString);
        } else {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SearchSuggestionsClicked,
                    "Query", term.searchString,
                    "Section", term.type,
                    "AutoComplete", autoComplete
            );
        }
    }

    @Override
    public void onClear() {
        searchUtil.refreshFeedIfEmpty();
    }

    @Override
    public void onBookmarkSelected(Bookmark bookmark) {
        searchUtil.searchTerms.setSearchText(searchUtil.searchView.replaceText(bookmark.query), false);
        searchUtil.searchView.search();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.SearchBookmarkClicked,
                "Query", bookmark.query);
    }
}
