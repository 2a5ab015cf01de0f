package com.path.events.search;

import com.path.server.path.model2.SearchResult;

/**
 * Carries the search terms suggested for what is typed (or the suggestion list when nothing is
 * typed) in the feed of one user.
 */
public class SearchTypingResultUpdatedEvent {
    private final SearchResult searchTypingResult;
    private final boolean suggestionList;
    private final String searchQuery;
    private final String feedUserId;

    public SearchTypingResultUpdatedEvent(SearchResult searchTypingResult, boolean suggestionList, String searchQuery, String feedUserId) {
        this.searchTypingResult = searchTypingResult;
        this.suggestionList = suggestionList;
        this.searchQuery = searchQuery;
        this.feedUserId = feedUserId;
    }

    public SearchResult getSearchTypingResult() {
        return searchTypingResult;
    }

    public boolean isSuggestionList() {
        return suggestionList;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public String getFeedUserId() {
        return feedUserId;
    }
}
