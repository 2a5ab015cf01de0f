/*
 * Stand-in for the Facebook SDK (3.x session API and 4.x login API, one com.facebook package; not usable here): no Facebook app, login dialog or Graph server is reached, so nobody is ever signed in by the SDK itself. The answer to a 3.x Graph request: here always an error without data.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return null;
    }
}
