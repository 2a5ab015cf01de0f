/*
 * Holds the server Response of one feed load, so every adapter returns the same type whichever
 * request produced it.
 */
package com.path.activities.feed.dataAdapters;

import com.path.server.path.response2.Response;

public class FeedResponse {
    private final Response response;

    public FeedResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
