package com.path.events.search;

import com.path.server.path.response2.Response;

/**
 * Carries the server's answer to a feed search.
 */
public class FetchedSearchFeedEvent {
    private final Response response;

    public FetchedSearchFeedEvent(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
