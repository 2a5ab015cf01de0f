/*
 * Holds one server Response in a final field so that it can be passed around as a single object.
 */
package com.path.activities.feed.dataAdapters;

import com.path.server.path.response2.Response;

public class DataRequestResponse {
    private final Response response;

    public DataRequestResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
