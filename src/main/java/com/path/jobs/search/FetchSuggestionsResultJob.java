/*
 * Fetches search suggestions for a feed user at low priority. Passing a null term makes the base
 * class use SUGGESTION_TERM, so the results are cached under that key and flagged as suggestions.
 */
package com.path.jobs.search;

import com.path.PathApiClient;
import com.path.base.jobs.JobPriority;
import com.path.server.path.response2.SearchResponse;

public class FetchSuggestionsResultJob extends FetchSearchTypingResultJob {
    private final String feedUserId;

    public FetchSuggestionsResultJob(String feedUserId, boolean cacheItems, boolean forceUpdate) {
        super(JobPriority.LOW, null, cacheItems, feedUserId, forceUpdate);
        this.feedUserId = feedUserId;
    }

    @Override
    protected SearchResponse fetchResponse() {
        return PathApiClient.getInstance().getMomentSearchSuggestions(feedUserId);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Applies to this local-stage job only. The queued network copy is an anonymous base-class
        // instance and keeps the base rule of no retries.
        return true;
    }
}
