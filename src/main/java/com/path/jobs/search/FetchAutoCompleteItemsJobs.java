/*
 * Autocomplete variant of the typing-search job. The base class handles caching, staging and
 * events, while this subclass supplies only the request for the term and feed user. It runs at
 * user-facing priority and never forces an update.
 */
package com.path.jobs.search;

import com.path.PathApiClient;
import com.path.base.jobs.JobPriority;
import com.path.server.path.response2.SearchResponse;

public class FetchAutoCompleteItemsJobs extends FetchSearchTypingResultJob {
    private final String feedUserId;

    public FetchAutoCompleteItemsJobs(String searchTerm, String feedUserId, boolean cacheItems) {
        super(JobPriority.USER_FACING, searchTerm, cacheItems, feedUserId, false);
        // Kept here because the base class's field is private and fetchResponse needs it.
        this.feedUserId = feedUserId;
    }

    @Override
    protected SearchResponse fetchResponse() {
        return PathApiClient.getInstance().autocompleteSearch(getSearchTerm(), feedUserId);
    }
}
