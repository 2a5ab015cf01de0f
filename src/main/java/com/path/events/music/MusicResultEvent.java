/*
 * Reports one music search response on the application bus, giving the search type, the query, any
 * results or error, and two flags that say whether the response is complete and whether it came
 * from a cache. Every field is final. The query, results and error may be null, so listeners must
 * check them before use.
 */
package com.path.events.music;

import com.path.controllers.MusicController.SearchType;
import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.ItunesMusic;

import java.util.List;

import javax.annotation.Nullable;

public class MusicResultEvent extends ApplicationBusEvent {

    private final SearchType searchType;
    private final String query;
    private final List<ItunesMusic> results;
    private final Throwable error;
    private final boolean complete;
    private final boolean fromCache;

    /**
     * Nothing makes results and error exclusive, so one event may carry both or neither.
     */
    public MusicResultEvent(SearchType searchType, @Nullable String query, @Nullable List<ItunesMusic> results, @Nullable Throwable error, boolean complete, boolean fromCache) {
        this.searchType = searchType;
        this.query = query;
        this.results = results;
        this.error = error;
        this.complete = complete;
        this.fromCache = fromCache;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @Nullable
    public List<ItunesMusic> getResults() {
        return results;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    /**
     * This flag is independent of isFromCache, so a cached response may also be marked incomplete.
     */
    public boolean isComplete() {
        return complete;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
