/*
 * Base for search-as-you-type jobs that post a SearchTypingResultUpdatedEvent for a term and feed
 * user. A job built with the public constructor runs locally. It may answer from a stored result
 * and then queues a copy that requires network. That copy's fetchResponse calls back into this
 * instance's, so subclasses implement only the request. The network copy saves the returned
 * suggestions as search terms, optionally caches the combined result, and posts it. A null term is
 * replaced by SUGGESTION_TERM, which marks suggestion results, and cancelling posts an event with
 * a null result.
 */
package com.path.jobs.search;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.search.SearchTypingResultUpdatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.SearchResultModel;
import com.path.model.SearchTermModel;
import com.path.server.path.model2.SearchResult;
import com.path.server.path.model2.SearchTerm;
import com.path.server.path.response2.SearchResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class FetchSearchTypingResultJob extends PathBaseJob {
    /**
     * Used in place of a null term, so suggestion results still have a cache key and can be
     * flagged in events.
     */
    public static final String SUGGESTION_TERM = "______SUGGESTION_TERM_______";
    private final JobPriority jobPriority;
    private final boolean cacheItems;
    private final String searchTerm;
    private final String feedUserId;
    private final boolean forceUpdate;
    /**
     * One day in milliseconds, checked against the wall-clock Date stored in a cached result.
     */
    private final long MAX_AGE = 86400000L;

    /**
     * Package-private so onRun can build the network-stage copy with requiresNetwork set to true.
     */
    FetchSearchTypingResultJob(JobPriority jobPriority, String searchTerm, boolean cacheItems, String feedUserId, boolean forceUpdate, boolean requiresNetwork) {
        super(new JobParamsBuilder(jobPriority).setRequiresNetwork(requiresNetwork));
        this.jobPriority = jobPriority;
        if (searchTerm == null) {
            searchTerm = SUGGESTION_TERM;
        }
        this.searchTerm = searchTerm;
        this.cacheItems = cacheItems;
        this.feedUserId = feedUserId;
        this.forceUpdate = forceUpdate;
    }

    public FetchSearchTypingResultJob(JobPriority jobPriority, String searchTerm, boolean cacheItems, String feedUserId, boolean forceUpdate) {
        this(jobPriority, searchTerm, cacheItems, feedUserId, forceUpdate, false);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        // The cache is consulted only in the local stage, when caching is on and no update is
        // forced.
        if (cacheItems && !forceUpdate && !requiresNetwork()) {
            // Only a fresh stored result ends the run. Every other path goes on to queue the
            // network fetch.
            if (checkCache())
                return;
        }

        if (requiresNetwork()) {
            fetchRemote();
        } else {
            // The anonymous copy reuses the outer job's request, including fields such as a
            // subclass's feedUserId, by delegating fetchResponse to it.
            FetchSearchTypingResultJob job = new FetchSearchTypingResultJob(jobPriority, searchTerm, cacheItems, feedUserId, forceUpdate, true) {
                @Override
                protected SearchResponse fetchResponse() {
                    return FetchSearchTypingResultJob.this.fetchResponse();
                }
            };
            NormalJobManager.getInstance().addJob(job);
        }
    }

    private boolean checkCache() {
        // The stored result is keyed by both term and feed user, so the same term gives separate
        // results per feed user.
        SearchResult storyResult = SearchResultModel.getInstance().deleteResult(SearchResult.createKeywordAndUserId(searchTerm, feedUserId));
        if (storyResult != null) {

            // Example: a result created 25 hours ago is not after now − 24 h, so it is discarded
            // and the run falls through. A missing date or a failed isValid check is discarded the
            // same way.
            if (storyResult.created == null || !storyResult.created.after(new Date(System.currentTimeMillis() - MAX_AGE)) || !storyResult.isValid()) {
                SearchResultModel.getInstance().deleteAsync(storyResult);
            } else {
                EventBus.getDefault().post(new SearchTypingResultUpdatedEvent(storyResult, SUGGESTION_TERM.equals(searchTerm), getSearchTerm(), feedUserId));
                return true;
            }

        }

        // For typed terms, saved terms matching the prefix are posted as an interim answer. The
        // method still returns false, so the network result follows.
        if (!SUGGESTION_TERM.equals(searchTerm)) {
            final List<SearchTerm> searchTerms = SearchTermModel.getInstance().findByPrefix(searchTerm, searchTerm.equals(SUGGESTION_TERM) ? null : SearchTerm.Type.story);
            if (searchTerms != null && searchTerms.size() > 0) {
                SearchResult storyResult1 = new SearchResult(searchTerm, feedUserId);
                storyResult1.setSearchTerms(searchTerms);
                EventBus.getDefault().post(new SearchTypingResultUpdatedEvent(storyResult1, SUGGESTION_TERM.equals(searchTerm), getSearchTerm(), feedUserId));
            }
        }
        return false;
    }

    private void fetchRemote() {
        SearchResponse searchResponse = fetchResponse();

        final SearchResult storyResult = new SearchResult(searchTerm, feedUserId);
        List<SearchTerm> searchTerms = new ArrayList<SearchTerm>();
        SearchTermModel searchTermModel = SearchTermModel.getInstance();
        for (SearchTerm searchTerm : searchResponse.suggestions) {
            SearchTerm term = searchTermModel.save(searchTerm);
            // Only terms that come back from save with a termId are kept in the result.
            if (term != null && term.termId != null) {
                searchTerms.add(term);
            }
        }
        storyResult.setSearchTerms(searchTerms);
        // Stamped with the current time, which checkCache later compares against MAX_AGE.
        storyResult.created = new Date();

        if (cacheItems) {
            SearchResultModel.getInstance().save(storyResult);
        }

        EventBus.getDefault().post(new SearchTypingResultUpdatedEvent(storyResult, SUGGESTION_TERM.equals(searchTerm), getSearchTerm(), feedUserId));
    }

    protected String getSearchTerm() {
        return searchTerm;
    }

    @Override
    protected void onCancel() {
        // A null result tells listeners the search ended without data.
        EventBus.getDefault().post(new SearchTypingResultUpdatedEvent(null, SUGGESTION_TERM.equals(searchTerm), getSearchTerm(), feedUserId));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return false;
    }


    /**
     * Called only in the network stage, on this instance or through the delegating copy.
     */
    protected abstract SearchResponse fetchResponse();
}
